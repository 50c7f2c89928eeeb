// Stand-in for the vendor IM SDK: a call that can be abandoned (its callback then never runs).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
