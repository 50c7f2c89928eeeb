/*
 * Subclasses receive local failures, such as a bad sign or unreadable JSON, through onError with
 * code -1, and server errors through onError with the server's own code.
 */
package com.cyrenix.project_base.http.callback;

import com.cyrenix.project_base.utils.AESUtils;
import com.cyrenix.project_base.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;

/**
 * Unwraps the backend's answer: the sealed envelope is checked and opened, code 200 hands
 * resultData to onSuccess as T (read by Gson from the subclass's type argument; String gets the
 * raw text), any other code goes to onError with the server's msg.
 */
public abstract class HttpCallBack<T> extends StringCallback {

    /**
     * Secret shared with the backend: it both checks the sign and unlocks the answer key carried
     * in cer.
     */
    private static final String TRADE_SECRET = "YOUR_TRADE_SECRET";

    public abstract void onSuccess(T data, int code);

    /**
     * The default only toasts the message; subclasses override this to react to the code.
     */
    @Override
    public void onError(Call call, Exception e, int code) {
        ToastUtils.showMessage(e.getMessage());
    }

    @Override
    public void onResponse(String response, int id) {
        JsonObject answer;
        // A failed sign check or a missing envelope field yields null, while malformed JSON or a
        // non-object throws and lands in the catch; both report code -1.
        try {
            JsonObject envelope = JsonParser.parseString(response).getAsJsonObject();
            String data = AESUtils.decryptTradeInfo(text(envelope, "cer"), text(envelope, "data"),
                    text(envelope, "sign"), TRADE_SECRET);
            if (data == null) {
                onError(null, new Exception("数据校验失败"), -1);
                return;
            }
            answer = JsonParser.parseString(data).getAsJsonObject();
        } catch (RuntimeException e) {
            onError(null, new Exception("数据解析失败"), -1);
            return;
        }
        int code = answer.get("code").getAsInt();
        if (code != 200) {
            onError(null, new Exception(text(answer, "msg")), code);
            return;
        }
        onSuccess(result(answer.get("resultData")), code);
    }

    @SuppressWarnings("unchecked")
    private T result(JsonElement data) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        Type superType = getClass().getGenericSuperclass();
        // The type argument comes from the direct superclass, so it is known only when a subclass
        // fixes T, e.g. new HttpCallBack<YxUserInfo>() {...}; otherwise String is assumed.
        Type type = superType instanceof ParameterizedType
                ? ((ParameterizedType) superType).getActualTypeArguments()[0] : String.class;
        if (type == String.class) {
            // A primitive resultData "abc" gives abc; an object {"a":1} gives its JSON text.
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        return new Gson().fromJson(data, type);
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        // Missing and JSON-null fields both read as null.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
