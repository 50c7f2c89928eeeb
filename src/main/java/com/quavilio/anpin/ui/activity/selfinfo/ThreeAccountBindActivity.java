/*
 * Shows two bindings of the cached user: an openid and an account flagged by isBindingAli. Each
 * unbind button is visible only while its binding exists. An unbind sends the user's id to the
 * server. On success, Unbind applies a Change to the user inside AppClient.getYxUserInfo(), writes
 * the whole info back under yx_user_info and redraws through show(). Errors go to the base
 * HttpCallBack handling and leave the cache alone. The activity itself keeps only view references.
 */
package com.quavilio.anpin.ui.activity.selfinfo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.http.request.AliPayRequest;
import com.cyrenix.project_base.http.request.WXRequest;
import com.cyrenix.project_base.utils.SPUtils;
import com.cyrenix.project_base.utils.TitleModule;
import com.quavilio.anpin.R;

/** The accounts bound to this user (WeChat, Alipay), each with an unbind action. */
public class ThreeAccountBindActivity extends BaseActivity {
    private TextView tvWx, tvAli, tvWxUnbind, tvAliUnbind;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ThreeAccountBindActivity.class));
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_three_account_bind;
    }

    @Override
    protected void initTitle() {
        TitleModule titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("第三方账号绑定");
        titlemodule.setLeftEvent(v -> finish());
    }

    @Override
    public void initView() {
        tvWx = findViewById(R.id.tv_wx);
        tvAli = findViewById(R.id.tv_ali);
        tvWxUnbind = findViewById(R.id.tv_wx_unbind);
        tvAliUnbind = findViewById(R.id.tv_ali_unbind);
        // The id is read once when the view is built and reused by both unbind requests.
        String id = String.valueOf(AppClient.getYxuser().getId());
        tvWxUnbind.setOnClickListener(v -> {
            WXRequest request = new WXRequest();
            request.yxuserid = id;
            // Clearing the openid makes show() report not bound and hide this button.
            HttpClient.getInstance().unBindWx(request, new Unbind(u -> u.setWxOpenid(null)));
        });
        tvAliUnbind.setOnClickListener(v -> {
            AliPayRequest request = new AliPayRequest();
            request.yxuserid = id;
            // The flag goes to 0 and the nickname is cleared, so show()'s test for exactly 1 now
            // fails.
            HttpClient.getInstance().unBindAliPay(request, new Unbind(u -> {
                u.setIsBindingAli(0);
                u.setAlinickname(null);
            }));
        });
        show();
    }

    private void show() {
        YxUserInfo.YxuserBean user = AppClient.getYxuser();
        // A null or empty openid counts as not bound.
        boolean wx = !TextUtils.isEmpty(user.getWxOpenid());
        // Only a flag of exactly 1 counts as bound; the nickname is shown only then.
        boolean ali = user.getIsBindingAli() == 1;
        tvWx.setText(wx ? "微信: 已绑定" : "微信: 未绑定");
        tvAli.setText(ali ? "支付宝: 已绑定(" + user.getAlinickname() + ")" : "支付宝: 未绑定");
        tvWxUnbind.setVisibility(wx ? View.VISIBLE : View.GONE);
        tvAliUnbind.setVisibility(ali ? View.VISIBLE : View.GONE);
    }

    /**
     * One edit to the cached user, applied by Unbind only after the server confirms.
     */
    interface Change {
        void apply(YxUserInfo.YxuserBean user);
    }

    /** On success: the cached user changed and stored again, the rows redrawn. */
    private class Unbind extends HttpCallBack<String> {
        private final Change change;

        Unbind(Change change) {
            this.change = change;
        }

        @Override
        public void onSuccess(String data, int code) {
            YxUserInfo info = AppClient.getYxUserInfo();
            change.apply(info.getYxuser());
            // The info is written back under the same key LoginPresenter.saveUser writes.
            SPUtils.setObjectToShare("yx_user_info", info);
            showTip("解绑成功");
            show();
        }
    }
}
