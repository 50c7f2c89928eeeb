// Stand-in for the vendor IM SDK: the shared machinery (HTTP+JSON to the IM server, session, cache, event poller).
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Not part of the vendor's API: the services and the UI kit stand-in run on this. */
public final class ImCore {
    public static final Gson GSON = new Gson();
    /** User infos fetched from the server or pushed by update events, by account. */
    public static final Map<String, NimUserInfo> USERS = new ConcurrentHashMap<>();
    public static final List<Observer<List<NimUserInfo>>> USER_OBSERVERS = new CopyOnWriteArrayList<>();
    public static final List<Observer<SystemMessage>> SYSTEM_OBSERVERS = new CopyOnWriteArrayList<>();

    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "im-call");
        t.setDaemon(true);
        return t;
    });
    private static volatile String account, token;
    private static volatile Thread poller;

    private ImCore() {
    }

    /** A non-200 answer of the IM server. */
    public static class ImError extends Exception {
        public final int code;

        ImError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static String account() {
        return account;
    }

    public static void runOnMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Blocking POST of form fields (the session's accid/token first; later fields win). */
    public static JsonElement call(String path, String... kv) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        if (account != null) {
            b.add("accid", account).add("token", token);
        }
        for (int i = 0; i < kv.length; i += 2) {
            b.add(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return send(path, b.build());
    }

    /** Blocking multipart upload of one file; answers the server's result. */
    public static JsonElement upload(String path, File file, String mime) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("accid", String.valueOf(account))
                .addFormDataPart("token", String.valueOf(token))
                .addFormDataPart("mime", mime)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mime), file))
                .build();
        return send(path, body);
    }

    private static JsonElement send(String path, RequestBody body) throws Exception {
        Request request = new Request.Builder().url(System.getProperty("anpin.im") + path).post(body).build();
        try (Response response = HTTP.newCall(request).execute()) {
            JsonObject o = JsonParser.parseString(response.body().string()).getAsJsonObject();
            int code = o.get("code").getAsInt();
            if (code != ResponseCode.RES_SUCCESS) {
                throw new ImError(code, o.has("msg") ? o.get("msg").getAsString() : null);
            }
            return o.get("result");
        }
    }

    /** Fetches the infos of these accounts (blocking) and puts them in the cache. */
    public static List<NimUserInfo> fetchUsers(List<String> accounts) throws Exception {
        JsonElement r = call("/user/get", "accids", String.join(",", accounts));
        List<NimUserInfo> list = GSON.fromJson(r, new TypeToken<List<NimUserInfo>>() {
        }.getType());
        for (NimUserInfo u : list) {
            USERS.put(u.getAccount(), u);
        }
        return list;
    }

    /** Logs in (blocking): a new session clears the cache and replaces the event poller. */
    public static void login(String accid, String tok) throws Exception {
        long seq = call("/login", "accid", accid, "token", tok).getAsJsonObject().get("seq").getAsLong();
        synchronized (ImCore.class) {
            account = accid;
            token = tok;
            USERS.clear();
            startPoller(accid, tok, seq);
        }
    }

    public static synchronized void logout() {
        account = null;
        token = null;
        poller = null;
    }

    /** Every ~200 ms asks for events after seq: system messages to this account and user-info updates. */
    private static void startPoller(final String accid, final String tok, final long from) {
        Thread t = new Thread(() -> {
            long seq = from;
            while (poller == Thread.currentThread()) {
                try {
                    JsonObject r = call("/events", "accid", accid, "token", tok, "after", String.valueOf(seq))
                            .getAsJsonObject();
                    if (poller != Thread.currentThread()) {
                        break;
                    }
                    seq = r.get("seq").getAsLong();
                    deliver(r);
                } catch (ImError e) {
                    break; // session no longer valid
                } catch (Exception e) {
                    // server not reachable right now: ask again
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, "im-poller");
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    private static void deliver(JsonObject r) {
        final List<NimUserInfo> users = GSON.fromJson(r.get("users"), new TypeToken<List<NimUserInfo>>() {
        }.getType());
        final List<SystemMessage> msgs = GSON.fromJson(r.get("msgs"), new TypeToken<List<SystemMessage>>() {
        }.getType());
        for (NimUserInfo u : users) {
            USERS.put(u.getAccount(), u);
        }
        if (users.isEmpty() && msgs.isEmpty()) {
            return;
        }
        runOnMain(() -> {
            if (!users.isEmpty()) {
                for (Observer<List<NimUserInfo>> o : USER_OBSERVERS) {
                    o.onEvent(users);
                }
            }
            for (SystemMessage m : msgs) {
                for (Observer<SystemMessage> o : SYSTEM_OBSERVERS) {
                    o.onEvent(m);
                }
            }
        });
    }

    /** Runs work on a background thread; its answer reaches the callback on the main thread. */
    public static final class Task<T> implements AbortableFuture<T> {
        private RequestCallback<T> callback;
        private boolean done, aborted;
        private T result;
        private int code;
        private Throwable error;

        public Task(final Callable<T> work) {
            POOL.execute(() -> {
                try {
                    finish(work.call(), ResponseCode.RES_SUCCESS, null);
                } catch (ImError e) {
                    finish(null, e.code, null);
                } catch (Throwable e) {
                    finish(null, -1, e);
                }
            });
        }

        private synchronized void finish(T result, int code, Throwable error) {
            this.result = result;
            this.code = code;
            this.error = error;
            done = true;
            deliver();
        }

        @Override
        public synchronized void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            deliver();
        }

        @Override
        public synchronized boolean abort() {
            aborted = true;
            return !done;
        }

        private void deliver() {
            if (!done || callback == null || aborted) {
                return;
            }
            final RequestCallback<T> cb = callback;
            final T r = result;
            final int c = code;
            final Throwable e = error;
            callback = null;
            runOnMain(() -> {
                synchronized (this) {
                    if (aborted) {
                        return;
                    }
                }
                if (e != null) {
                    cb.onException(e);
                } else if (c == ResponseCode.RES_SUCCESS) {
                    cb.onSuccess(r);
                } else {
                    cb.onFailed(c);
                }
            });
        }
    }
}
