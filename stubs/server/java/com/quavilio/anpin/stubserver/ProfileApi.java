package com.quavilio.anpin.stubserver;

import com.cyrenix.project_base.utils.RegexUtils;
import com.quavilio.anpin.stubserver.StubServer.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.quavilio.anpin.stubserver.StubServer.fail;

/** Stand-in server part: real-name verification and feedback. */
public final class ProfileApi {

    /** Feedback received: who sent it and what it says. */
    public record Feedback(String accid, String content) {
    }

    /** Feedback received, oldest first. */
    public static final List<Feedback> feedbacks = new ArrayList<>();

    private ProfileApi() {
    }

    static void register(StubServer s) {
        s.onReset(feedbacks::clear);
        // Checks the real-name fields and records them as verified; answers the verification page
        s.api("/apis/sdWallet/createYunAccount", r -> {
            User u = r.userById("userId");
            String name = r.need("realname"), phone = r.get("phone"), idcard = r.get("idcard");
            if (!RegexUtils.isMobileSimple(phone)) {
                throw fail(10601, "手机号格式错误");
            }
            if (!RegexUtils.isIDCard18(idcard)) {
                throw fail(10602, "身份证号码错误");
            }
            u.realname = name;
            u.idcard = idcard.toUpperCase();
            u.isOpenAccount = 1;
            return s.page("sdWallet/realname", "userId=" + u.id);
        });
        s.api("/apis/user/realnameInfo", r -> {
            User u = r.userById("yxuserid");
            if (u.isOpenAccount != 1 || u.realname == null) {
                throw fail(10603, "尚未实名认证");
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("realname", u.realname);
            m.put("idcard", u.idcard);
            return m;
        });
        s.api("/apis/feedback/save", r -> {
            feedbacks.add(new Feedback(r.user().accid, r.need("content")));
            return null;
        });
    }
}
