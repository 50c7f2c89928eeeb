package com.cyrenix.project_base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyrenix.project_base.http.bean.AppConfigInfo;
import com.cyrenix.project_base.http.bean.TransferDetailInfo;
import com.cyrenix.project_base.http.bean.VerifyCodeType;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.utils.AESUtils;
import com.google.gson.Gson;
import com.quavilio.anpin.AppTestBase;
import com.quavilio.anpin.stubserver.AccountApi;
import com.quavilio.anpin.stubserver.StubServer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import org.junit.Test;

/** HttpCallBack's branches: success (String, bean, list), server error, network failure, tampered answer. */
public class HttpCallBackTest extends AppTestBase {

    /** Records the branch taken; use as an anonymous subclass so the type argument is kept. */
    private static class Rec<T> extends HttpCallBack<T> {
        T data;
        Integer code;
        String msg;

        @Override
        public void onSuccess(T data, int code) {
            this.data = data;
            this.code = code;
        }

        @Override
        public void onError(Call call, Exception e, int code) {
            super.onError(call, e, code);
            this.msg = e.getMessage();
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
        assertEquals(1, rec.data.getYxswitch().getFindswitch());
    }

    @Test
    public void listResult() {
        server.api("/apis/test/list", r -> List.of(Map.of("faccid", "ap1", "money", "1.50")));
        Rec<List<TransferDetailInfo>> rec = new Rec<List<TransferDetailInfo>>() { };
        OkHttpUtils.post().url(HttpClient.url + "/apis/test/list")
                .params(AESUtils.encryptTradeInfo("a=1", StubServer.SECRET_KEY)).build().execute(rec);
        assertEquals("1.50", await(rec).data.get(0).getMoney());
    }

    @Test
    public void errorCodeCarriesServerMsg() {
        account("13800000008", "123456", "Tom");
        Rec<YxUserInfo> rec = new Rec<YxUserInfo>() { };
        HttpClient.getInstance().login("13800000008", "wrong1", false, rec);
        assertEquals(10400, (int) await(rec).code);
        assertEquals("账号或密码错误", rec.msg);
        assertEquals("账号或密码错误", toast());
    }

    @Test
    public void networkFailureGivesRequestId() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Rec<String> rec = new Rec<String>() { };
        OkHttpUtils.post().url("http://127.0.0.1:" + port + "/app").id(7)
                .params(AESUtils.encryptTradeInfo("a=1", StubServer.SECRET_KEY)).build().execute(rec);
        assertEquals(7, (int) await(rec).code);
    }

    @Test
    public void tamperedAnswerRefused() {
        Map<String, String> answer = AESUtils.sealAnswer("{\"code\":200,\"msg\":\"ok\",\"resultData\":\"x\"}", StubServer.TRADE_SECRET);
        Rec<String> intact = new Rec<String>() { };
        intact.onResponse(new Gson().toJson(answer), 0);
        assertEquals("x", intact.data);

        answer.put("data", AESUtils.sealAnswer("{\"code\":200,\"msg\":\"ok\",\"resultData\":\"y\"}", StubServer.TRADE_SECRET).get("data"));
        Rec<String> tampered = new Rec<String>() { };
        tampered.onResponse(new Gson().toJson(answer), 0);
        assertEquals(-1, (int) tampered.code);
    }
}
