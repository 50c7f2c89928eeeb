/*
 * Runs the sign-up screen, either a plain phone sign-up or one finishing a WeChat sign-in, and
 * hands the network work to RegistPresenter, which reports back through the handle* callbacks.
 * Clicks pass an agreement-checkbox gate before a code request or a sign-up. The sign-up checks
 * the inputs in order and sends them. On success a plain sign-up posts the phone number through
 * NotifyUtil and closes. A WeChat one logs in with the openid, saves the WeChat avatar and opens
 * MainActivity.
 */
package com.quavilio.anpin.ui.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.nos.NosService;
import com.quavilio.anpin.R;
import com.quavilio.anpin.contract.RegistContract;
import com.quavilio.anpin.presenter.RegistPresenter;
import com.quavilio.anpin.ui.activity.MainActivity;
import com.quavilio.anpin.witget.MyUIClearEditText;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.bean.WxUserData;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.cyrenix.project_base.utils.PhoneFormatCheckUtils;
import com.cyrenix.project_base.utils.TitleModule;

import java.io.File;
import java.net.URLEncoder;

public class RegistActivity extends BaseActivity implements RegistContract.View , View.OnClickListener {

    /**
     * The context is cast to Activity, so callers must pass an Activity. The "WxUserData" and
     * "phone" extras are read back in initView, and a null wxUserData selects the plain sign-up
     * path.
     */
    public static final void start(Context context, WxUserData wxUserData, String bindPhone) {
        Intent intent = new Intent();
        intent.setClass(context, RegistActivity.class);
        intent.putExtra("WxUserData", wxUserData);
        intent.putExtra("phone", bindPhone);
        ((Activity) context).startActivity(intent);
    }

    private TitleModule titlemodule;
    private LinearLayout titleContainer;
    private MyUIClearEditText etName;
    private MyUIClearEditText etPhone;
    private MyUIClearEditText etVerifyCode;
    private TextView tvGetCode;
    private MyUIClearEditText etPwd;
    private TextView tvRegist;
    private WxUserData wxUserData;
    private String phoneFromWx;

    private RegistPresenter presenter;

    private TextView tvAgree;
    private ImageView ivCheck;

    /**
     * Starts false, so both the code request and the sign-up are blocked until the user taps the
     * checkbox at least once.
     */
    private boolean isAgree = false;

    @Override
    public int initLayoutId() {
        return R.layout.activity_regist;
    }

    @Override
    public void initView() {

        presenter = new RegistPresenter(this);
        wxUserData = (WxUserData) getIntent().getSerializableExtra("WxUserData");
        phoneFromWx = getIntent().getStringExtra("phone");

        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etVerifyCode = findViewById(R.id.et_verify_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        etPwd = findViewById(R.id.et_pwd);
        tvRegist = findViewById(R.id.tv_regist);
        tvAgree = findViewById(R.id.tv_agree);
        ivCheck = findViewById(R.id.iv_check);

        ivCheck.setOnClickListener(this);
        tvRegist.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);



        // With WeChat data the nickname and bound phone are filled in and locked, so the phone
        // submitted is the one passed to start().
        if(null != wxUserData){
            etName.setText(wxUserData.getNikename());
            etPhone.setText(phoneFromWx);
            etName.setEnabled(false);
            etPhone.setEnabled(false);
        }

        initBottomView();

    }


    private void initBottomView(){

        // The span indices count characters of this exact text: 6 to 14 covers 《用户使用协议》 (indices
        // 6–13) and 15 to 21 covers 《隐私政策》 (15–20), so editing the text means recomputing them.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("已阅读并同意《用户使用协议》及《隐私政策》");
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolActivity.start(RegistActivity.this, "https://www.app.example/static/fuwuxieyi.html", "用户使用协议");
            }

            @Override
            public void updateDrawState(TextPaint tp) {
                super.updateDrawState(tp);
                tp.setColor(ContextCompat.getColor(RegistActivity.this, R.color.color_main));
                tp.setUnderlineText(false);
            }
        }, 6, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ProtocolActivity.start(RegistActivity.this, "https://www.app.example/static/yinsi.html", "隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint tp) {
                super.updateDrawState(tp);
                tp.setColor(ContextCompat.getColor(RegistActivity.this, R.color.color_main));
                tp.setUnderlineText(false);
            }
        }, 15, 21, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans draw in color but don't respond to taps.
        tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgree.setText(spannableStringBuilder);
    }

    @Override
    protected void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("注册");
        titlemodule.setLeftEvent(v -> finish());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_check:
                isAgree = !isAgree;
                ivCheck.setImageResource(isAgree ? R.drawable.yixin_checked : R.drawable.yixin_unchecked);
                break;
            case R.id.tv_get_code:
                // The agreement check comes first, so an unchecked box blocks even an empty-phone
                // warning.
                if(!isAgree){
                    showTip("请先阅读并同意《用户使用协议》及《隐私政策》");
                    return;
                }

                // Only emptiness is checked here; the phone-format check happens only in goRegist.
                String phone = etPhone.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    showTip("请输入您的手机号!");
                    return;
                }
                // The countdown starts before the request is sent and runs whether or not the
                // request succeeds, because handleVerifyCode does nothing.
                timer.start();
                presenter.getVerifyCode(phone);
                break;
            case R.id.tv_regist:
                if(!isAgree){
                    showTip("请先阅读并同意《用户使用协议》及《隐私政策》");
                    return;
                }
                goRegist();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with one tip: nickname, phone
     * present, phone format, code, password present, password at least 6 characters.
     */
    private void goRegist() {

        if(TextUtils.isEmpty(etName.getText().toString())){
            showTip("请输入您的昵称!");
            return;
        }

        String phoneNum = etPhone.getText().toString();
        if(TextUtils.isEmpty(phoneNum)){
            showTip("请输入您的手机号!");
            return;
        }

        if(!PhoneFormatCheckUtils.isPhonenum(phoneNum)){
            showTip("请正确输入您的手机号!");
            return;
        }

        String verifyCode = etVerifyCode.getText().toString();
        if(TextUtils.isEmpty(verifyCode)){
            showTip("请输入手机验证码!");
            return;
        }

        String pwd = etPwd.getText().toString();
        if(TextUtils.isEmpty(pwd)){
            showTip("请输入您的密码!");
            return;
        }

        if(pwd.length() < 6){
            showTip("密码至少六位!");
            return;
        }

        showLoading();

        // The code is sent as an int, and the openid falls back to "" for a plain sign-up so the
        // presenter always gets a non-null string.
        presenter.reqRegist(
                etName.getText().toString(),
                phoneNum,
                Integer.parseInt(verifyCode),
                etPwd.getText().toString(),
                null==wxUserData?"": wxUserData.getOpenid());
    }

    @Override
    public void handleChangeInfo(String url) {

    }

    @Override
    public void handleVerifyCode() {

    }

    /**
     * 获取验证码的倒计时定时器
     */
    private CountDownTimer timer = new CountDownTimer(60000 + 30, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Clicks are blocked from the first tick until onFinish, so a second request can't
            // start while the countdown shows.
            tvGetCode.setClickable(false);
            tvGetCode.setText(String.format("%ds", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            tvGetCode.setClickable(true);
            tvGetCode.setText("重新获取");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching tvGetCode after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void handleRegist() {
        // Plain sign-up hands the phone number to listeners registered for notification 10001,
        // then closes. WeChat sign-up chains straight into a WeChat login.
        if(null == wxUserData){
            NotifyUtil.getInstance().notifyUI(10001, etPhone.getText().toString());
            finish();
        }else {
            showLoading();
            presenter.reqWxLogin(wxUserData.getOpenid(), false);
        }
    }

    @Override
    public void handleWxloginResult(int result) {
        // Only 200 continues; any other result leaves the user on this screen. The avatar save is
        // started before finish(), so its request runs after the screen is closing.
        if(result == 200){
            updateAvatar(wxUserData.getHeadurl());
            showTip("登录成功");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void handleError(String msg) {
        showTip(msg);
    }

    @Override
    public void complete() {
        dismissLoading();
    }

    /**
     * Holds the pending NOS upload started by updateAvatar.
     */
    private AbortableFuture<String> uploadAvatarFuture;
    /**
     * Does nothing when the path is empty. A web address (WeChat's picture) is saved as the "icon"
     * field as it is. A file is uploaded as JPEG, and only a 200 result with a non-empty URL is
     * saved as the "icon" field. Both are sent in URL-encoded form.
     */
    private void updateAvatar(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
            presenter.changeInfo("icon", toURLEncoded(filePath));
            return;
        }

        File file = new File(filePath);

        // The upload is asynchronous; the callback calls changeInfo only when the code is
        // RES_SUCCESS and a URL came back, and otherwise nothing is retried or reported.
        uploadAvatarFuture = NIMClient.getService(NosService.class).upload(file, "image/jpeg");
        uploadAvatarFuture.setCallback(new RequestCallbackWrapper<String>() {
            @Override
            public void onResult(int code, String url, Throwable exception) {
                if (code == ResponseCode.RES_SUCCESS && !TextUtils.isEmpty(url)) {
                    presenter.changeInfo("icon", toURLEncoded(url));
                }
            }
        });

    }

    public String toURLEncoded(String text) {
        if (text == null || text.equals("")) {
            return "";
        }
        try {
            String str = new String(text.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception ignored) {
        }
        return "";
    }
}
