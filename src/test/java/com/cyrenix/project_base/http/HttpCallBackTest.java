/*
 * Checks HttpCallBack both by sending real HttpClient requests to the StubServer and by feeding
 * onResponse by hand, with Rec recording what reaches onSuccess or onError. Both branches set
 * code, so await waits on it by pumping the main looper through waitFor.
 */
package com.cyrenix.project_base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrenix.project_base.http.bean.AppConfigInfo;
import com.cyrenix.project_base.http.bean.VerifyCodeType;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.utils.AESUtils;
import com.google.gson.Gson;
import com.quavilio.anpin.AppTestBase;
import com.quavilio.anpin.stubserver.AccountApi;
import com.quavilio.anpin.stubserver.StubServer;

import java.util.Map;

import okhttp3.Call;
import org.junit.Test;

/** HttpCallBack's branches: success (String, bean), tampered answer. */
public class HttpCallBackTest extends AppTestBase {

    /** Records the branch taken; use as an anonymous subclass so the type argument is kept. */
    private static class Rec<T> extends HttpCallBack<T> {
        T data;
        /**
         * Boxed so that null means no callback yet; await stops as soon as either branch fills it.
         */
        Integer code;

        @Override
        public void onSuccess(T data, int code) {
            this.data = data;
            this.code = code;
        }

        @Override
        public void onError(Call call, Exception e, int code) {
            // Keeps the base class's own error handling before recording the code.
            super.onError(call, e, code);
            this.code = code;
        }
    }

    private static <T> Rec<T> await(Rec<T> rec) {
        waitFor(() -> rec.code != null);
        return rec;
    }

    @Test
    public void stringResultIsTheRawText() {
        String code = server.sendCode("13800000009", "1");
        Rec<String> rec = new Rec<String>() { };
        HttpClient.getInstance().checkVerifyCode("13800000009", code, VerifyCodeType.REGISTER, rec);
        assertEquals(200, (int) await(rec).code);
        assertTrue(rec.data, rec.data.matches("[0-9a-f]{32}"));
    }

    @Test
    public void beanResult() {
        AccountApi.config.get("payconfig").put("withdraw_min", 20.0);
        Rec<AppConfigInfo> rec = new Rec<AppConfigInfo>() { };
        HttpClient.getInstance().getAppConfig(rec);
        assertEquals(20.0, await(rec).data.getPayconfig().getWithdrawMin(), 0);
        // Only withdraw_min was changed here; this switch value comes from the server's config as
        // sent.
        assertEquals(1, rec.data.getYxswitch().getFindswitch());
    }

    @Test
    public void tamperedAnswerRefused() {
        Map<String, String> answer = AESUtils.sealAnswer("{\"code\":200,\"msg\":\"ok\",\"resultData\":\"x\"}", StubServer.TRADE_SECRET);
        Rec<String> intact = new Rec<String>() { };
        // Id 0 and no request: the JSON of the sealed map is passed in as if it were the response
        // body.
        intact.onResponse(new Gson().toJson(answer), 0);
        assertEquals("x", intact.data);

        // Only the data entry is swapped for one sealed from other text; every other entry of the
        // first seal stays, so the parts no longer belong together and the answer is refused with
        // code -1.
        answer.put("data", AESUtils.sealAnswer("{\"code\":200,\"msg\":\"ok\",\"resultData\":\"y\"}", StubServer.TRADE_SECRET).get("data"));
        Rec<String> tampered = new Rec<String>() { };
        tampered.onResponse(new Gson().toJson(answer), 0);
        assertEquals(-1, (int) tampered.code);
    }
}
