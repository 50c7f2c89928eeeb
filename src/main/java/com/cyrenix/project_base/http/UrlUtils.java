package com.cyrenix.project_base.http;

import java.lang.reflect.Field;

/** Builds the plain parameter string HttpClient encrypts from a request object. */
public class UrlUtils {

    /** The object's public fields as name=value&name2=value2 (null is sent as an empty value). */
    public static String getParam(Object request) {
        StringBuilder sb = new StringBuilder();
        for (Field f : request.getClass().getFields()) {
            try {
                Object v = f.get(request);
                sb.append(sb.length() == 0 ? "" : "&").append(f.getName()).append('=').append(v == null ? "" : v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
