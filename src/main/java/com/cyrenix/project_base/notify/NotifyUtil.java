package com.cyrenix.project_base.notify;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide events by id. Callbacks are kept per id and per callback class: a newer registration
 * from the same class replaces the older one, callbacks of other classes for that id stay.
 */
public class NotifyUtil {
    private static final NotifyUtil INSTANCE = new NotifyUtil();
    private final Map<Integer, Map<Class<?>, INotifyCallBack>> callbacks = new HashMap<>();

    public static NotifyUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void registNotifier(int id, INotifyCallBack callBack) {
        Map<Class<?>, INotifyCallBack> byClass = callbacks.get(id);
        if (byClass == null) {
            byClass = new LinkedHashMap<>();
            callbacks.put(id, byClass);
        }
        byClass.put(callBack.getClass(), callBack);
    }

    public void notifyUI(int id) {
        notifyUI(id, null);
    }

    /** Runs the callbacks on the main thread: right away when called there, else posted. */
    public void notifyUI(int id, Object obj) {
        final List<INotifyCallBack> list;
        synchronized (this) {
            Map<Class<?>, INotifyCallBack> byClass = callbacks.get(id);
            if (byClass == null) return;
            list = new ArrayList<>(byClass.values());
        }
        Runnable run = () -> {
            for (INotifyCallBack callBack : list) callBack.notifyCallBack(obj);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) run.run();
        else new Handler(Looper.getMainLooper()).post(run);
    }
}
