/*
 * Registers IM handlers that answer from StubServer's users plus static sets and lists of friend
 * pairs, system messages, events and uploaded files, all cleared by onReset. A friend add that is
 * not DIRECT_ADD stores a system message and an event, and userChanged queues a user-only event.
 * /events returns the caller's messages from events whose seq is above the given value, the infos
 * of changed users, and the current seq that /login also returns. Uploads get ids counted from the
 * number of stored files plus one, and the /nos/ context serves them back under the stored mime
 * type.
 */
package com.quavilio.anpin.stubserver;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server part: the IM cloud: IM login, user infos, friends, system messages and events,
 * NOS uploads, text messages. The IM user of an account is its StubServer.User (accid, name,
 * icon as avatar, extension {"yxh": yxNo}); every call but login sends accid + token.
 */
public final class ImApi {

    /** A system message as the IM stand-in reads it. */
    record SysMsg(long messageId, String fromAccount, String targetId, String type, String content,
                  String customInfo, long time, Map<String, String> attach) {
    }

    /** An event: a system message for targetId, or (msg null) a user-info update of user. */
    private record Event(long seq, SysMsg msg, String user) {
    }

    /** A text message sent through the IM server: from, to, text. */
    public record Text(String from, String to, String text) {
    }

    private static final Set<String> friends = new HashSet<>(); // "a b", both orders
    private static final List<SysMsg> sysMsgs = new ArrayList<>();
    private static final List<Event> events = new ArrayList<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, String> fileTypes = new HashMap<>();
    /** Text messages sent (TransmitActivity's links), oldest first. */
    public static final List<Text> texts = new ArrayList<>();
    private static long seq, nextMsgId;

    private ImApi() {
    }

    /** Call after changing a user's name, icon or yxNo: observers of user-info updates get it. */
    public static void userChanged(StubServer s, StubServer.User u) {
        synchronized (s) {
            events.add(new Event(++seq, null, u.accid));
        }
    }

    /** Makes a and b friends (tests may seed friends with this). */
    public static void makeFriends(StubServer s, String a, String b) {
        synchronized (s) {
            friends.add(a + " " + b);
            friends.add(b + " " + a);
        }
    }

    static void register(StubServer s) {
        s.onReset(() -> {
            friends.clear();
            sysMsgs.clear();
            events.clear();
            files.clear();
            fileTypes.clear();
            texts.clear();
            seq = 0;
            nextMsgId = 0;
        });
        s.im("/login", req -> {
            me(s, req);
            return Map.of("seq", seq);
        });
        s.im("/user/get", req -> {
            me(s, req);
            List<Object> infos = new ArrayList<>();
            for (String accid : req.need("accids").split(",")) {
                StubServer.User u = s.users.get(accid);
                if (u != null) {
                    infos.add(info(s, u));
                }
            }
            return infos;
        });
        s.im("/friend/is", req -> friends.contains(me(s, req).accid + " " + req.need("account")));
        s.im("/friend/list", req -> {
            String prefix = me(s, req).accid + " ";
            List<String> list = new ArrayList<>();
            for (StubServer.User u : s.users.values()) {
                if (friends.contains(prefix + u.accid)) {
                    list.add(u.accid);
                }
            }
            return list;
        });
        s.im("/friend/add", req -> {
            StubServer.User me = me(s, req);
            StubServer.User to = target(s, req.need("account"));
            if ("DIRECT_ADD".equals(req.get("type"))) {
                makeFriends(s, me.accid, to.accid);
            } else {
                Map<String, String> attach = new LinkedHashMap<>();
                attach.put("account", me.accid);
                attach.put("event", "RECV_ADD_FRIEND_VERIFY_REQUEST");
                attach.put("msg", req.get("msg"));
                SysMsg m = new SysMsg(++nextMsgId, me.accid, to.accid, "AddFriend", req.get("msg"), null,
                        System.currentTimeMillis(), attach);
                sysMsgs.add(m);
                events.add(new Event(++seq, m, null));
            }
            return null;
        });
        s.im("/sysmsg/query", req -> {
            String me = me(s, req).accid;
            int offset = Integer.parseInt(req.need("offset")), limit = Integer.parseInt(req.need("limit"));
            List<SysMsg> mine = new ArrayList<>();
            for (SysMsg m : sysMsgs) {
                if (m.targetId().equals(me)) {
                    mine.add(m);
                }
            }
            Collections.reverse(mine);
            return mine.subList(Math.min(offset, mine.size()), Math.min(offset + limit, mine.size()));
        });
        s.im("/events", req -> {
            String me = me(s, req).accid;
            long after = Long.parseLong(req.need("after"));
            List<SysMsg> msgs = new ArrayList<>();
            Set<String> changed = new LinkedHashSet<>();
            for (Event e : events) {
                if (e.seq() <= after) {
                    continue;
                }
                if (e.msg() == null) {
                    changed.add(e.user());
                } else if (e.msg().targetId().equals(me)) {
                    msgs.add(e.msg());
                }
            }
            List<Object> users = new ArrayList<>();
            for (String accid : changed) {
                StubServer.User u = s.users.get(accid);
                if (u != null) {
                    users.add(info(s, u));
                }
            }
            return Map.of("seq", seq, "msgs", msgs, "users", users);
        });
        s.im("/msg/send", req -> {
            StubServer.User me = me(s, req);
            texts.add(new Text(me.accid, target(s, req.need("to")).accid, req.get("text")));
            return null;
        });
        s.im("/nos/upload", req -> {
            me(s, req);
            if (req.files.isEmpty()) {
                throw StubServer.fail(400, "no file");
            }
            String id = String.valueOf(files.size() + 1);
            files.put(id, req.files.values().iterator().next());
            fileTypes.put(id, req.get("mime") == null ? "application/octet-stream" : req.get("mime"));
            return s.url() + "/nos/" + id;
        });
        s.context("/nos/", ex -> {
            String id = ex.getRequestURI().getPath().substring("/nos/".length());
            byte[] data;
            String type;
            synchronized (s) {
                data = files.get(id);
                type = fileTypes.get(id);
            }
            if (data == null) {
                StubServer.send(ex, 404, "text/plain", "not found");
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        });
    }

    /** The caller by accid + token (Fail 302 when they do not match a backend account). */
    private static StubServer.User me(StubServer s, StubServer.Req req) throws StubServer.Fail {
        StubServer.User u = s.users.get(req.get("accid"));
        if (u == null || !u.token.equals(req.get("token"))) {
            throw StubServer.fail(302, "invalid accid or token");
        }
        return u;
    }

    private static StubServer.User target(StubServer s, String accid) throws StubServer.Fail {
        StubServer.User u = s.users.get(accid);
        if (u == null) {
            throw StubServer.fail(404, "no such user");
        }
        return u;
    }

    private static Map<String, String> info(StubServer s, StubServer.User u) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("account", u.accid);
        m.put("name", u.name);
        m.put("avatar", u.icon);
        m.put("extension", s.gson.toJson(Collections.singletonMap("yxh", u.yxNo)));
        m.put("gender", String.valueOf(u.sex));
        return m;
    }
}
