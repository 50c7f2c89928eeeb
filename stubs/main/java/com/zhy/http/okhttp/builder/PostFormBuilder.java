package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Stand-in for the okhttputils library: POST of form fields, or multipart when files are added. */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final Map<String, Map<String, File>> files = new LinkedHashMap<>();

    /** Adds files under one form name; the map key is each file's name. */
    public PostFormBuilder files(String key, Map<String, File> files) {
        this.files.put(key, files);
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multi.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            for (Map.Entry<String, Map<String, File>> group : files.entrySet()) {
                for (Map.Entry<String, File> f : group.getValue().entrySet()) {
                    // Every file is sent as application/octet-stream in this stub; okhttputils
                    // guesses each part's type from the file name.
                    multi.addFormDataPart(group.getKey(), f.getKey(),
                            RequestBody.create(MediaType.get("application/octet-stream"), f.getValue()));
                }
            }
            body = multi.build();
        }
        return new RequestCall(new Request.Builder().url(url).headers(headers.build()).post(body).build(), id);
    }
}
