package com.quavilio.anpin.stubserver;

import com.cyrenix.project_base.utils.AESUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend and its IM cloud (neither can be had here): one JDK HttpServer,
 * state in memory. Backend calls live under /app (the wire format of AESUtils: encrypted form
 * field "data" in, sealed {"cer","data","sign"} out), IM calls under /im (plain JSON), stand-in
 * web pages under /pages. Each area registers its endpoints from its own class (see MODULES).
 * SMS codes are printed and readable here (the SMS gateway's stand-in); card charges are billing
 * and answer unpaid unless cardPaid is set.
 */
public class StubServer {

    public static final String SECRET_KEY = "YOUR_AES_KEY_16B";
    public static final String TRADE_SECRET = "YOUR_TRADE_SECRET";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /** Answer codes the app branches on. */
    public static final int OK = 200;
    public static final int NEW_DEVICE = 10300;
    public static final int NO_ACCOUNT = 21409;
    public static final int HAS_ACCOUNT = 21410;
    public static final int WX_NOT_BOUND = 30001;

    private static StubServer forTests;

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Api> ims = new HashMap<>();
    private final List<Runnable> resets = new ArrayList<>();
    private final Random random = new Random();

    // ---- state (guarded by this) ----
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Last SMS code per phone + busitype. */
    public final Map<String, String> codes = new HashMap<>();
    /** Billing stand-in: card charges answer unpaid unless a test sets this. */
    public volatile boolean cardPaid;
    private int nextUserId;

    /** Starts the server on loopback (port 0 picks a free one) and registers every area. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    /** One server per class loader; points anpin.api / anpin.im at it. */
    public static synchronized StubServer startForTests() {
        if (forTests == null) {
            try {
                forTests = start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        forTests.pointAppAtThis();
        return forTests;
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/app/", this::serveApi);
        http.createContext("/im/", this::serveIm);
        http.createContext("/pages/", this::servePage);
        // MODULES: each area's endpoints and its own state
        AccountApi.register(this);
        ImApi.register(this);
        ProfileApi.register(this);
        WalletApi.register(this);
        PayApi.register(this);
        RedPacketApi.register(this);
        ShopApi.register(this);
        MiscApi.register(this);
        reset();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void pointAppAtThis() {
        System.setProperty("anpin.api", url() + "/app");
        System.setProperty("anpin.im", url() + "/im");
    }

    public void stop() {
        http.stop(0);
    }

    /** Clears every area's state and seeds the default accounts again. */
    public synchronized void reset() {
        users.clear();
        codes.clear();
        cardPaid = false;
        nextUserId = 1000;
        for (Runnable r : resets) {
            r.run();
        }
    }

    // ---- registration ----

    public interface Api {
        /** Returns the answer's resultData (null allowed); throw Fail for an error code. */
        Object handle(Req req) throws Fail;
    }

    /** A backend endpoint, path as HttpClient builds it after the base URL, e.g. "/apis/user/login". */
    public void api(String path, Api api) {
        apis.put(path, api);
    }

    /** An IM endpoint, path after /im, e.g. "/user/get". Answers are plain JSON of the result. */
    public void im(String path, Api api) {
        ims.put(path, api);
    }

    /** A raw handler for a path prefix (files, downloads). */
    public void context(String path, com.sun.net.httpserver.HttpHandler handler) {
        http.createContext(path, handler);
    }

    /** Runs on every reset(), after the core state is cleared. */
    public void onReset(Runnable r) {
        resets.add(r);
    }

    public static class Fail extends Exception {
        public final int code;
        /** resultData sent along with the code (status answers carry data with their own code). */
        public Object data;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static Fail fail(int code, String msg) {
        return new Fail(code, msg);
    }

    /** One request: its decrypted (or plain) fields and, for multipart, its files. */
    public class Req {
        public final Map<String, String> params;
        public final Map<String, byte[]> files;
        public final String path;

        Req(String path, Map<String, String> params, Map<String, byte[]> files) {
            this.path = path;
            this.params = params;
            this.files = files;
        }

        public String get(String name) {
            return params.get(name);
        }

        /** The field, or Fail 400 when it is missing or empty. */
        public String need(String name) throws Fail {
            String v = params.get(name);
            if (v == null || v.isEmpty() || v.equals("null")) {
                throw fail(400, "缺少参数" + name);
            }
            return v;
        }

        public double money(String name) throws Fail {
            try {
                return Double.parseDouble(need(name));
            } catch (NumberFormatException e) {
                throw fail(400, "金额格式错误");
            }
        }

        /** The caller, checked by useraccid + usertoken (Fail 401 when they do not match). */
        public User user() throws Fail {
            User u = users.get(params.get("useraccid"));
            if (u == null || !u.token.equals(params.get("usertoken"))) {
                throw fail(401, "登录已过期,请重新登录");
            }
            return u;
        }

        /** The user named by an id field (calls that send no token: userId, yxuserid, id ...). */
        public User userById(String field) throws Fail {
            User u = byId(need(field));
            if (u == null) {
                throw fail(404, "用户不存在");
            }
            return u;
        }

        /**
         * Rebuilds sign (and sign2 with the pay password) the way HttpClient does: the named
         * fields as "k=v&" sorted, then "key=" + salt, md5. Fail 403 on a mismatch; sign2 also
         * fails when the pay password is not set or wrong.
         */
        public void checkSigns(User u, boolean withPayPwd, String... fields) throws Fail {
            List<String> list = new ArrayList<>();
            for (String f : fields) {
                list.add(f + "=" + params.get(f) + "&");
            }
            if (!AESUtils.md5(signString(list, u.salt)).equals(params.get("sign"))) {
                throw fail(403, "签名错误");
            }
            if (!withPayPwd) {
                return;
            }
            if (u.payPwd == null) {
                throw fail(10101, "请先设置支付密码");
            }
            list.add("paypwd=" + u.payPwd + "&");
            if (!AESUtils.md5(signString(list, u.salt)).equals(params.get("sign2"))) {
                throw fail(10102, "支付密码错误");
            }
        }
    }

    private static String signString(List<String> list, String salt) {
        List<String> sorted = new ArrayList<>(list);
        Collections.sort(sorted);
        StringBuilder sb = new StringBuilder();
        for (String s : sorted) {
            sb.append(s);
        }
        return sb.append("key=").append(salt).toString();
    }

    // ---- users ----

    /** A backend account; its IM user (accid, name, icon, extension {"yxh"}) is the same object. */
    public static class User {
        public int id;
        public String accid, token, salt, phone, name, icon = "", yxNo, pwd, payPwd, wxOpenid;
        public int sex;
        /** 1 once real-name verified (AppConfig.isAuth reads isOpenAccount). */
        public int isOpenAccount;
        public String realname, idcard;
        public int isBindingAli;
        public String aliNickname;
        public int phoneSearch = 0, yxnoSearch = 0;
        /** Change wallet, cloud wallet and its frozen part. */
        public double balance, yunBalance, yunFrozen;
        public final List<String> devices = new ArrayList<>();
    }

    /** Creates an account (pwd is the md5 the app sends). */
    public synchronized User addUser(String phone, String name, String pwdMd5) {
        User u = new User();
        u.id = ++nextUserId;
        u.accid = "ap" + u.id;
        u.token = AESUtils.md5("token" + u.id + random.nextLong());
        u.salt = AESUtils.md5("salt" + u.id + random.nextLong()).substring(0, 16);
        u.phone = phone;
        u.name = name;
        u.pwd = pwdMd5;
        u.yxNo = "ap" + (100000 + u.id);
        users.put(u.accid, u);
        return u;
    }

    public synchronized User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User byId(String id) {
        for (User u : users.values()) {
            if (String.valueOf(u.id).equals(id)) {
                return u;
            }
        }
        return null;
    }

    // ---- SMS codes ----

    /** Sends (prints) a six-digit code for phone + busitype. */
    public synchronized String sendCode(String phone, String busitype) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone + "/" + busitype, code);
        System.out.println("[stub-server] SMS to " + phone + " (busitype " + busitype + "): " + code);
        return code;
    }

    /** The last code sent to phone for busitype, or null. */
    public synchronized String code(String phone, String busitype) {
        return codes.get(phone + "/" + busitype);
    }

    /** Fail 10200 unless code is the last one sent to phone for busitype. */
    public synchronized void checkCode(String phone, String busitype, String code) throws Fail {
        String sent = codes.get(phone + "/" + busitype);
        if (sent == null || !sent.equals(code)) {
            throw fail(10200, "验证码错误");
        }
    }

    /** A stand-in page's URL (payment, password, real-name pages), served by servePage. */
    public String page(String name, String query) {
        return url() + "/pages/" + name + (query == null ? "" : "?" + query);
    }

    // ---- HTTP ----

    private void serveApi(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/app".length());
        String body;
        try {
            Api api = apis.get(path);
            if (api == null) {
                throw fail(404, "接口不存在: " + path);
            }
            Req req = readRequest(ex, path, true);
            Object result;
            synchronized (this) {
                result = api.handle(req);
            }
            body = envelope(OK, "success", result);
        } catch (Fail f) {
            body = envelope(f.code, f.getMessage(), f.data);
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = envelope(500, "服务器错误", null);
        }
        send(ex, 200, "application/json", body);
    }

    private void serveIm(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/im".length());
        Map<String, Object> answer = new LinkedHashMap<>();
        try {
            Api api = ims.get(path);
            if (api == null) {
                throw fail(404, "no such call: " + path);
            }
            Req req = readRequest(ex, path, false);
            Object result;
            synchronized (this) {
                result = api.handle(req);
            }
            answer.put("code", OK);
            answer.put("result", result);
        } catch (Fail f) {
            answer.put("code", f.code);
            answer.put("msg", f.getMessage());
        }
        send(ex, 200, "application/json", gson.toJson(answer));
    }

    private void servePage(HttpExchange ex) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", "<html><body><p>" + ex.getRequestURI() + "</p></body></html>");
    }

    private String envelope(int code, String msg, Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("resultData", result);
        return gson.toJson(AESUtils.sealAnswer(gson.toJson(answer), TRADE_SECRET));
    }

    private Req readRequest(HttpExchange ex, String path, boolean encrypted) throws IOException, Fail {
        byte[] raw = readAll(ex.getRequestBody());
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (ex.getRequestURI().getRawQuery() != null) {
            fields.putAll(parseQuery(ex.getRequestURI().getRawQuery(), true));
        }
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(raw, type, fields, files);
            return new Req(path, fields, files);
        }
        fields.putAll(parseQuery(new String(raw, StandardCharsets.UTF_8), true));
        if (encrypted && fields.containsKey("data")) {
            String plain;
            try {
                plain = AESUtils.decrypt(fields.get("data"), SECRET_KEY);
            } catch (RuntimeException e) {
                throw fail(400, "参数解密失败");
            }
            fields = parseQuery(plain, false);
        }
        return new Req(path, fields, files);
    }

    /** a=1&b=2; HttpClient does not URL-encode the values inside the encrypted string. */
    static Map<String, String> parseQuery(String q, boolean urlEncoded) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String k = pair.substring(0, eq), v = pair.substring(eq + 1);
            if (urlEncoded) {
                try {
                    k = URLDecoder.decode(k, "UTF-8");
                    v = URLDecoder.decode(v, "UTF-8");
                } catch (Exception ignored) {
                    // kept as sent
                }
            }
            map.put(k, v);
        }
        return map;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    public static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
