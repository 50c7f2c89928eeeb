/*
 * Phone-binding step opened from LoginActivity when a WeChat login needs a phone bound; the
 * WxUserData passed to start supplies the openid for each request. The submit button works in two
 * phases, tracked by isNoRegist. The first tap asks CheckPhonePresenter to check the phone, and
 * handleCheckPhone then either reveals the code row and switches to register-and-login mode or
 * hands off to RegistActivity. A successful register-and-login opens MainActivity, complete
 * dismisses the loading indicator shown before each request, and onDestroy tears down the resend
 * countdown and the presenter.
 */
package com.quavilio.anpin.ui.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilio.anpin.R;
import com.quavilio.anpin.contract.CheckPhoneContract;
import com.quavilio.anpin.presenter.CheckPhonePresenter;
import com.quavilio.anpin.ui.activity.MainActivity;
import com.quavilio.anpin.witget.MyUIClearEditText;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.bean.WxUserData;
import com.cyrenix.project_base.utils.TitleModule;

public class CheckPhoneActivity extends BaseActivity implements CheckPhoneContract.View,View.OnClickListener{
    private TitleModule titlemodule;
    private MyUIClearEditText etPhone;
    private TextView tvRegist;
    private LinearLayout llCode;
    private MyUIClearEditText etVerifyCode;
    private TextView tvGetCode;
    private CheckPhonePresenter presenter;
    private WxUserData wxUserData;
    /**
     * Stays false until the server answers a phone check with 21409; from then on, the submit
     * button registers instead of checking.
     */
    private boolean isNoRegist=false;
    private LinearLayout ll_phone;
    /**
     * WxUserData travels in the intent as a Serializable extra and is read back with
     * getSerializableExtra. The context must be an Activity because of the cast.
     */
    public static final void start(Context context, WxUserData wxUserData){
        Intent intent=new Intent();
        intent.setClass(context,CheckPhoneActivity.class);
        intent.putExtra("WxUserData",wxUserData);
        ((Activity)context).startActivity(intent);
    }
    @Override
    protected void initTitle() {
        titlemodule=new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("登录");
        titlemodule.setLeftEvent(v -> finish());
    }
    @Override
    public int initLayoutId() {
        return R.layout.activity_check_phone;
    }
    @Override
    public void initView() {
        presenter=new CheckPhonePresenter(this);
        wxUserData=(WxUserData) getIntent().getSerializableExtra("WxUserData");
        if(wxUserData==null){
            showTip("数据异常请重试");
            finish();
        }
        etPhone=findViewById(R.id.et_phone);
        tvRegist=findViewById(R.id.tv_regist);
        llCode=findViewById(R.id.ll_code);
        ll_phone=findViewById(R.id.til_phone);
        etVerifyCode=findViewById(R.id.et_verify_code);
        tvGetCode=findViewById(R.id.tv_get_code);
        // Highlights the phone row's container while the field has focus and clears its background
        // when focus leaves; the code field below does the same for llCode.
        etPhone.setOnMyFocusChangeListener(new MyUIClearEditText.MyFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    ll_phone.setBackgroundResource(R.drawable.bg_edit_normal);
                } else {
                    ll_phone.setBackground(null);
                }
            }
        });
        etVerifyCode.setOnMyFocusChangeListener(new MyUIClearEditText.MyFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    llCode.setBackgroundResource(R.drawable.bg_edit_normal);
                } else {
                    llCode.setBackground(null);
                }
            }
        });
        tvRegist.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
    }
    /**
     * Same 60-second lockout as the device-change screen: 60030 ms gives a first tick of 60s, and
     * onFinish makes the button clickable again.
     */
    private CountDownTimer timer=new CountDownTimer(60030,1000){
        @Override
        public void onTick(long millisUntilFinished) {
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
    public void onClick(View v) {
        if(v.getId()==R.id.tv_regist){
            if(TextUtils.isEmpty(etPhone.getText().toString())){
                showTip("请输入您的手机号");
                return;
            }
            // The code is demanded only after handleCheckPhone has revealed the code row; the
            // trailing false is passed unchanged to the presenter.
            if(isNoRegist){
                if(TextUtils.isEmpty(etVerifyCode.getText().toString())){
                    showTip("请输入手机验证码");
                    return;
                }
                showLoading();
                presenter.wxRegistAndLogin(wxUserData.getOpenid(),etPhone.getText().toString(),
                        etVerifyCode.getText().toString(),false);
            }else{
                showLoading();
                presenter.reqCheckPhone(wxUserData.getOpenid(),etPhone.getText().toString());
            }
        }else if(v.getId()==R.id.tv_get_code){
            // Only the phone field is checked here, so a code can be requested before the number
            // has been checked by the server.
            String phone= etPhone.getText().toString();
            if(TextUtils.isEmpty(phone)){
                showTip("请输入您的手机号!");
                return;
            }
            timer.start();
            presenter.getVerifyCode(phone);
        }
    }
    @Override
    public void handleVerifyCode() {

    }
    @Override
    public void handleCheckPhone(int code) {
        if(code==21409){     //未注册
            isNoRegist=true;
            llCode.setVisibility(View.VISIBLE);
        }else if(code==21410){
            RegistActivity.start(this, wxUserData,etPhone.getText().toString());
        }
    }
    @Override
    public void handleRegistAndLogin() {
        startActivity(new Intent(CheckPhoneActivity.this, MainActivity.class));
        finish();
    }
    @Override
    public void complete() {
        dismissLoading();
    }
    protected void onDestroy() {
        super.onDestroy();
        if(timer!=null){
            timer.cancel();
        }
        if(presenter!=null){
            presenter.recycle();
        }
    }
}
