// Stand-in for the vendor IM SDK: a call whose answer comes later.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
