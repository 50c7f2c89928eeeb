// Stand-in for the vendor IM UI kit: a plain result callback (called on the main thread).
package com.netease.nim.uikit.api.model;

public interface SimpleCallback<T> {
    void onResult(boolean success, T result, int code);
}
