/*
 * Sets a new password in two chained server calls: checkVerifyCode turns the phone and SMS code
 * into a message id, and resetPwd sends that id with the new password. The isForget extra only
 * picks the title, so both entry points run the same flow. A 60-second CountDownTimer locks the
 * get-code button after each request and is cancelled in onDestroy. Failures of either call go
 * through Back, which runs the base error handling and removes the loading indicator.
 */
package com.quavilio.anpin.ui.activity.set;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.VerifyCodeType;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.utils.TitleModule;
import com.quavilio.anpin.R;

import okhttp3.Call;

/** Sets a new login password with an SMS code: "忘记密码" from login, "修改密码" from settings. */
public class ResetPwdActivity extends BaseActivity {
    private EditText etPhone;
    private EditText etCode;
    private EditText etPwd;
    private TextView tvGetCode;

    /**
     * SettingActivity passes false here; the flag changes nothing but the title.
     */
    public static void start(Context context, boolean isForget) {
        Intent intent = new Intent(context, ResetPwdActivity.class);
        intent.putExtra("isForget", isForget);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void initTitle() {
        TitleModule titlemodule = new TitleModule(findViewById(R.id.title_container));
        // A missing extra defaults to false, which gives the change-password title.
        titlemodule.setActionTitle(getIntent().getBooleanExtra("isForget", false) ? "忘记密码" : "修改密码");
        titlemodule.setLeftEvent(v -> finish());
    }

    @Override
    public void initView() {
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_verify_code);
        etPwd = findViewById(R.id.et_pwd);
        tvGetCode = findViewById(R.id.tv_get_code);
        tvGetCode.setOnClickListener(v -> getCode());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> reset());
    }

    /**
     * 60030 keeps the first label at 60s: onTick fires right at start, and 60030 / 1000 = 60,
     * while 60000 minus the few milliseconds already elapsed would give 59. The timer is created
     * with the activity, but it only ticks after start, which needs the button bound in initView.
     */
    private final CountDownTimer timer = new CountDownTimer(60030, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The button stays unclickable for every tick; onFinish is the only place that enables
            // it again.
            tvGetCode.setClickable(false);
            tvGetCode.setText(String.format("%ds", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            tvGetCode.setClickable(true);
            tvGetCode.setText("重新获取");
        }
    };

    private void getCode() {
        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showTip("请输入您的手机号!");
            return;
        }
        // The countdown starts before the request; the empty onSuccess shows nothing, and errors
        // fall to HttpCallBack's own onError.
        timer.start();
        HttpClient.getInstance().getVerifyCode(phone, VerifyCodeType.RESET_PWD, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code) {
            }
        });
    }

    private void reset() {
        String phone = etPhone.getText().toString();
        String code = etCode.getText().toString();
        String pwd = etPwd.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showTip("请输入您的手机号!");
        } else if (TextUtils.isEmpty(code)) {
            showTip("请输入手机验证码!");
        } else if (pwd.length() < 6) {
            showTip("密码至少六位!");
        } else {
            showLoading();
            // Success here does not dismiss the loading: it stays up through the chained resetPwd
            // and is cleared by that call's success or by Back.onError from either step.
            HttpClient.getInstance().checkVerifyCode(phone, code, VerifyCodeType.RESET_PWD, new Back() {
                @Override
                public void onSuccess(String msgId, int c) {
                    // The value returned by checkVerifyCode is sent in place of the SMS code.
                    HttpClient.getInstance().resetPwd(phone, msgId, pwd, new Back() {
                        @Override
                        public void onSuccess(String data, int c) {
                            dismissLoading();
                            showTip("密码修改成功");
                            finish();
                        }
                    });
                }
            });
        }
    }

    /** Shows the server's message and ends the loading. */
    private abstract class Back extends HttpCallBack<String> {
        /**
         * Shared by both chained requests, so a failure at either step clears the loading the
         * chain opened.
         */
        @Override
        public void onError(Call call, Exception e, int code) {
            super.onError(call, e, code);
            dismissLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so that no tick updates the button of a destroyed screen.
        timer.cancel();
    }
}
