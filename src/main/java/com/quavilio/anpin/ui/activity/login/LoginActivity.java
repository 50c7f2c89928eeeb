/*
 * Login screen offering password login, WeChat authorization, registration and password reset;
 * LoginPresenter does the network work and answers through the LoginContract.View callbacks. On
 * each resume the screen refetches the app config, stores it in shared preferences and raises a
 * notify event. It shows the privacy dialog until the user has agreed once. WeChat login runs in
 * stages: weChatAuth sends the SDK request, handleWxuser starts a WeChat login with the user data
 * it receives, and handleWxloginResult routes the phone-binding status to CheckPhoneActivity. A
 * login that needs device verification arrives through changeDevice and goes on to
 * ChangeDeviceActivity.
 */
package com.quavilio.anpin.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavilio.anpin.R;
import com.quavilio.anpin.contract.LoginContract;
import com.quavilio.anpin.presenter.LoginPresenter;
import com.quavilio.anpin.ui.activity.MainActivity;
import com.quavilio.anpin.ui.activity.set.ResetPwdActivity;
import com.quavilio.anpin.witget.MyUIClearEditText;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.AppManager;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.AppConfigInfo;
import com.cyrenix.project_base.http.bean.WxUserData;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.cyrenix.project_base.utils.DialogUtils;
import com.cyrenix.project_base.utils.SPUtils;
import com.cyrenix.project_base.utils.SystemBarTintManager;
import com.cyrenix.project_base.utils.YxConstants;
import com.cyrenix.project_base.witget.PrivateDialog;

import okhttp3.Call;

public class LoginActivity extends BaseActivity implements LoginContract.View,View.OnClickListener{
    private LoginPresenter presenter;
    private MyUIClearEditText etName;
    private MyUIClearEditText etPwd;
    private TextView tvLogin;
    private TextView tvForgetPwd;
    private TextView tvRegist;
    private TextView tvAppName;
    private ImageView ivWx;
    private ImageView ivLogo;
    private boolean isFirstLogin=false;//是否是首次登录
    /**
     * Kept from handleWxuser so that handleWxloginResult can pass it on to CheckPhoneActivity.
     */
    private WxUserData wxUserData;
    /**
     * NEW_TASK together with CLEAR_TASK clears the task so this becomes its root, which also lets
     * a non-Activity context call it. When isKickout is true, initView shows the kick-out dialog
     * with desc.
     */
    public static void start(Context context,boolean isKickout,String desc){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isKickout", isKickout);
        intent.putExtra("desc",desc);
        context.startActivity(intent);
    }
    /**
     * Passing true for isfromAcc stops initView from prefilling the saved phone number.
     */
    public static void start(Context context,boolean isfromAcc){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isFromAcc",isfromAcc);
        context.startActivity(intent);
    }
    @Override
    protected void setStatusBarColor() {
        SystemBarTintManager manager=new SystemBarTintManager(this);
        manager.changStatusIconCollor(this,true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            manager.setStatusBarTintEnabled(true);
            //自己定义标题栏颜色
            manager.setStatusBarTintResource(R.color.white);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.WHITE);  //状态栏颜色设置
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so returning from another screen refetches
        // the config.
        loadconfig();
    }

    private void loadconfig() {
        HttpClient.getInstance().getAppConfig(new HttpCallBack<AppConfigInfo>() {
            @Override
            public void onSuccess(AppConfigInfo info, int code) {
                // Stores the config under app_config and then raises notify event 10005; failures
                // go only to the base onError.
                SPUtils.setObjectToShare("app_config",info);
                NotifyUtil.getInstance().notifyUI(10005);
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                super.onError(call, e, code);
            }
        });
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_login;
    }
    @Override
    public void initView() {
        boolean isKickout=getIntent().getBooleanExtra("isKickout",false);
        boolean isFromAcc=getIntent().getBooleanExtra("isFromAcc",false);
        String desc=getIntent().getStringExtra("desc");
        if(isKickout) DialogUtils.showKickOut(getSupportFragmentManager(),desc);
        presenter=new LoginPresenter(this);
        showPrivate();
        etName=findViewById(R.id.et_name);
        etPwd=findViewById(R.id.et_pwd);
        tvLogin=findViewById(R.id.tv_login);
        tvForgetPwd=findViewById(R.id.tv_forget_pwd);
        tvRegist=findViewById(R.id.tv_regist);
        tvAppName=findViewById(R.id.tv_app_name);
        ivWx=findViewById(R.id.iv_wx);
        ivLogo=findViewById(R.id.iv_logo);
        ivLogo.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        tvRegist.setOnClickListener(this);
        ivWx.setOnClickListener(this);
        // Prefills the user field with the stored user's phone, unless the screen was opened with
        // isFromAcc set.
        YxUserInfo.YxuserBean yxuserBean= AppClient.getYxuser();
        if(yxuserBean!=null && !isFromAcc){
            etName.setText(yxuserBean.getPhone());
        }
    }
    private void showPrivate() {
        // The show_private flag becomes true only when the user agrees; declining closes this
        // screen, so the dialog appears again on the next open.
        boolean privacyAgreed= (boolean) SPUtils.getParam("show_private",false);
        if(!privacyAgreed){
            PrivateDialog privateDialog=DialogUtils.showPrivate(this);
            privateDialog.show();
            privateDialog.setAgreeOnClickListener(v->{
                SPUtils.putParam("show_private",true);
                privateDialog.dismiss();
            });
            privateDialog.setDefendOnClickListener(v->{
                privateDialog.dismiss();
                finish();
            });
            privateDialog.setPrivateOnClickListener(v -> {
                ProtocolActivity.start(this,"https://www.appsite.example/static/yinsi.html",
                        "隐私政策");
            });
            privateDialog.setUserOnClickListener(v->{
                ProtocolActivity.start(this,"https://www.appsite.example/static/fuwuxieyi.html",
                        "用户使用协议");
            });
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
          case R.id.tv_login:
              goLogin();
              break;
          case R.id.tv_forget_pwd:
              ResetPwdActivity.start(this,true);
              break;
          case R.id.iv_wx:
              weChatAuth();
              break;
          case R.id.tv_regist:
              startActivity(new Intent(this,RegistActivity.class));
              break;
        }
    }
    private void weChatAuth() {
        // Without the WeChat client installed, only a toast is shown; otherwise the request asks
        // for the snsapi_userinfo scope with a fixed state string.
        IWXAPI api = WXAPIFactory.createWXAPI(this, YxConstants.WX_APP_ID, true);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }
    /**
     * Both fields must be non-empty before the loader shows. isFirstLogin is true only after
     * handleRegisterSucc has run.
     */
    private void goLogin(){
        String name= etName.getText().toString();
        if(TextUtils.isEmpty(name)){
            showTip("请输入用户名!");
            return;
        }
        String pwd= etPwd.getText().toString();
        if(TextUtils.isEmpty(pwd)){
            showTip("请输入密码!");
            return;
        }
        showLoading();
        presenter.reqLogin(name,pwd,isFirstLogin);
    }
    @Override
    public void complete() {
        dismissLoading();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter!=null){
            presenter.recycle();
            presenter=null;
        }
    }
    @Override
    public void handleLogin(boolean isSucc) {
        // On success, AppManager finishes all tracked activities before MainActivity starts, and
        // this activity then finishes as well.
        if(isSucc){
            showTip("登录成功");
            AppManager.getAppManager().finishAllActivity();
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }else{
            showTip("登录失败");
        }
    }
    @Override
    public void handleRegisterSucc(String account) {
        // Marks the next reqLogin as a first login and fills the new account into the user field.
        isFirstLogin=true;
        etName.setText(account);
    }
    @Override
    public void handleWxuser(WxUserData wxUserData) {
        // Null data stops here before the loader appears; otherwise the loader stays up until
        // complete() is called.
        if(wxUserData==null){
            showTip("微信数据异常,请重试");
            return;
        }
        this.wxUserData=wxUserData;
        showLoading();
        presenter.reqWxLogin(wxUserData.getOpenid(),false);
    }
    @Override
    public void handleWxloginResult(int status) {
        // Status 1 needs nothing here, 30001 sends the stored wxUserData to the phone-binding
        // screen, and any other status is ignored.
        if(status==1){
            //登录成功
        }else if(status==30001){//跳转到绑定手机
            CheckPhoneActivity.start(this,wxUserData);
        }
    }
    @Override
    public void changeDevice() {
        // Passes the typed user name as the phone. ChangeDeviceActivity masks it with substring,
        // so it needs at least 7 characters.
        ChangeDeviceActivity.start(this,etName.getText().toString());
    }
}
