/*
 * Shows one of two reminder screens, chosen by a boolean extra. One is a real-name reminder that
 * sends the user to NameAuthenticationActivity. The other is an account-opening reminder whose
 * button calls the balance endpoint and, on a non-empty reply, marks the cached user as having an
 * open account. The start helper writes the extra and initView reads it back before setting texts
 * and click handlers, so the mode is fixed for the life of the screen. The protocol link opens
 * ProtocolActivity with a fixed page and title, but its tips row is made visible only in
 * account-opening mode.
 */
package com.quavilio.anpin.ui.activity.selfinfo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrenix.project_base.AppClient;
import com.quavilio.anpin.R;
import com.quavilio.anpin.ui.activity.login.ProtocolActivity;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.utils.SPUtils;
import com.cyrenix.project_base.utils.TitleModule;
import com.cyrenix.project_base.utils.ToastUtils;

import okhttp3.Call;

public class AuthOpenAcountTipsActivity extends BaseActivity {

    private TitleModule titlemodule;
    private TextView tvName;
    private TextView tvDesc;
    private TextView tvAction;
    private TextView tvPro;
    private LinearLayout llTips;
    /**
     * Starts in real-name mode; initView overwrites it from the intent, using true when the extra
     * is absent.
     */
    private boolean isAuth = true;

    public static void start(Context mContext, boolean isAuth) {
        Intent intent = new Intent(mContext, AuthOpenAcountTipsActivity.class);
        intent.putExtra("isAuth", isAuth);
        mContext.startActivity(intent);
    }


    @Override
    protected void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("");
        titlemodule.setLeftEvent(v -> finish());
    }

    @Override
    public void initView() {
        isAuth = getIntent().getBooleanExtra("isAuth", true);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvAction = (TextView) findViewById(R.id.tv_action);
        tvPro = (TextView) findViewById(R.id.tv_pro);
        llTips = (LinearLayout) findViewById(R.id.ll_tips);

        if (isAuth) {
            tvName.setText("实名提醒");
            tvDesc.setText("根据最新监管要求,需要完成实名认证\n" +
                    "才能使用充值购物和转账等支付功能");
            tvAction.setText("前往认证");
            llTips.setVisibility(View.GONE);
        } else {
            tvName.setText("开户提醒");
            tvDesc.setText("是否同意开通第三方支付功能，开户后\n" +
                    "您将可以使用银行卡进行充值与提现");
            tvAction.setText("立即开户");
            llTips.setVisibility(View.VISIBLE);
        }

        tvPro.setOnClickListener(v -> {
            ProtocolActivity.start(this,
                    "https://www.agreement-host.example/static/xinshengxieyi.html",
                    "第三方支付协议");
        });

        tvAction.setOnClickListener(v -> {
            if (isAuth) {
                NameAuthenticationActivity.start(this);
                // Finishing right after the launch takes this reminder off the back stack, so
                // backing out of authentication returns to the screen before it.
                finish();
            } else {
                HttpClient.getInstance().getYunBalance(new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String data, int id) {
                        // Only a non-empty string counts as success, and its content is never
                        // read; an empty reply leaves the screen open with no message.
                        if (!TextUtils.isEmpty(data)) {
                            YxUserInfo yxUserInfo = AppClient.getYxUserInfo();
                            // The flag is set on the object AppClient returns, and that object is
                            // then written to preferences under yx_user_info.
                            yxUserInfo.getYxuser().setIsOpenAccount(1);
                            SPUtils.setObjectToShare("yx_user_info", yxUserInfo);
                            ToastUtils.showMessage("开户成功");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        ToastUtils.showMessage("开户失败");
                    }
                });
            }
        });
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_open_tips;
    }
}
