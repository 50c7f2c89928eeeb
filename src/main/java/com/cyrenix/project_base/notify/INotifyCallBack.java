package com.cyrenix.project_base.notify;

/** Receives a NotifyUtil event on the main thread. */
public interface INotifyCallBack {
    void notifyCallBack(Object obj);
}
