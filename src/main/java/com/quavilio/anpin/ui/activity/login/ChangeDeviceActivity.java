/*
 * Second step of login when an account is used on a new device. It shows the phone number masked,
 * lets the user request an SMS code, and submits phone plus code through ChangeDevicePresenter.
 * The presenter answers through the contract callbacks: handleChangeDeviceLogin opens
 * MainActivity, and complete hides the loading indicator that onClick showed. A 60-second
 * CountDownTimer locks the get-code button between requests, and onDestroy cancels it and recycles
 * the presenter.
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

import com.google.android.material.textfield.TextInputEditText;
import com.quavilio.anpin.R;
import com.quavilio.anpin.contract.ChangeDeviceContract;
import com.quavilio.anpin.presenter.ChangeDevicePresenter;
import com.quavilio.anpin.ui.activity.MainActivity;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.utils.TitleModule;

public class ChangeDeviceActivity extends BaseActivity implements ChangeDeviceContract.View,View.OnClickListener{
    private TitleModule titlemodule;
    private TextInputEditText etPhone;
    private TextView tvRegist;
    private LinearLayout llCode;
    private TextInputEditText etVerifyCode;
    private TextView tvGetCode;
    private ChangeDevicePresenter presenter;
    private String phone;
    /**
     * Casts context to Activity, so callers must pass an Activity; initView reads the phone extra
     * back and needs it to be present.
     */
    public static final void start(Context context, String phone){
        Intent intent=new Intent();
        intent.setClass(context, ChangeDeviceActivity.class);
        intent.putExtra("phone", phone);
        ((Activity)context).startActivity(intent);
    }
    @Override
    protected void initTitle() {
        titlemodule=new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("更换设备验证");
        titlemodule.setLeftEvent(v -> finish());
    }
    @Override
    public int initLayoutId() {
        return R.layout.activity_change_device;
    }
    @Override
    public void initView() {
        presenter=new ChangeDevicePresenter(this);
        phone=getIntent().getStringExtra("phone");
        etPhone=findViewById(R.id.et_phone);
        tvRegist=findViewById(R.id.tv_regist);
        llCode=findViewById(R.id.ll_code);
        etVerifyCode=findViewById(R.id.et_verify_code);
        tvGetCode=findViewById(R.id.tv_get_code);
        // The field is display-only; the unmasked number kept in phone is what gets sent to the
        // presenter.
        etPhone.setEnabled(false);
        // Masks the middle of the number, so phone must have at least 7 characters; for example,
        // 13812345678 becomes 138****5678 (first three characters, then everything from index 7
        // on).
        etPhone.setText(String.format("%s****%s",phone.substring(0,3),phone.substring(7)));
        tvRegist.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
    }
    /**
     * Built when the activity is constructed but started only from onClick, after initView has
     * bound tvGetCode. With 60030 ms the first tick prints 60s, then one less each second until
     * onFinish re-enables the button.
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
            String code= etVerifyCode.getText().toString();
            if(TextUtils.isEmpty(code)){
                showTip("请输入验证码");
                return;
            }
            showLoading();
            presenter.changeDeviceLogin(phone,code);
        }else if(v.getId()==R.id.tv_get_code){
            // The countdown starts before the request is sent, whether or not sending the code
            // succeeds.
            timer.start();
            presenter.getVerifyCode(phone);
        }
    }
    @Override
    public void handleVerifyCode() {

    }
    @Override
    public void handleChangeDeviceLogin() {
        startActivity(new Intent(ChangeDeviceActivity.this, MainActivity.class));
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
