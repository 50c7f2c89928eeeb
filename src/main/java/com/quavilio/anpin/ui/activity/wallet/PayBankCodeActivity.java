/*
 * Collects the SMS code that confirms a bank-card top-up and sends it for verification. start
 * packs the amount, bank card id, recharge id and phone into the intent. loadData reads them,
 * starts the 60-second resend countdown at once and wires two buttons. The resend button restarts
 * the countdown and places a new order through newBornPay. The confirm button checks that the code
 * is six characters and sends it with the recharge id through confirmBornPay. On success the
 * screen broadcasts event 30001, opens PayResultActivity with the returned trade number and closes
 * itself.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilio.anpin.R;
import com.quavilio.anpin.witget.MyUIClearEditText;
import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.NewBaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.http.request.NewBornPayOrderRequest;
import com.cyrenix.project_base.http.request.NewBornPayOrderResult;
import com.cyrenix.project_base.http.request.NewBornPayOrderVerifyRequest;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.cyrenix.project_base.utils.TitleModule;
import com.cyrenix.project_base.utils.ToastUtils;

import okhttp3.Call;

public class PayBankCodeActivity extends NewBaseActivity {
    private TitleModule titlemodule;
    private LinearLayout llCode;
    private TextView tvPhone,tvGetCode,tvConfirm;
    private MyUIClearEditText etVerifyCode;
    /**
     * Filled from the four intent extras in loadData. mRechargeid identifies the order being
     * confirmed, and mBankcardid is sent again as the bind agreement number when a new code is
     * requested.
     */
    private String mMoney,mBankcardid,mPhone,mRechargeid;

    // 验证码倒计时60秒
    private CountDownTimer timer = new CountDownTimer(60000 + 30, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // With the 60030 ms total, the first tick shows 60s (60030 / 1000 = 60). Integer
            // division rounds down, so 59999 ms would show 59s. The button stays unclickable on
            // every tick until onFinish.
            tvGetCode.setClickable(false);
            tvGetCode.setText(String.format("%ds", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // The resend button becomes clickable again only when the countdown ends.
            tvGetCode.setClickable(true);
            tvGetCode.setText("重新获取");
        }
    };

    /**
     * All values travel as string extras and none is checked here, so a null reaches the requests
     * unchanged.
     */
    public static void start(Context context, String money, String bankcardid, String rechargeid, String phone){
        Intent intent=new Intent();
        intent.setClass(context, PayBankCodeActivity.class);
        intent.putExtra("money",money);
        intent.putExtra("bankcardid",bankcardid);
        intent.putExtra("rechargeid",rechargeid);
        intent.putExtra("phone",phone);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("确认支付");
        titlemodule.setLeftEvent(v->finish());
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The countdown starts on entry, so resend stays locked for the first 60 seconds.
        if (timer != null){
            timer.start();
        }
        mMoney = getIntent().getStringExtra("money");
        mBankcardid = getIntent().getStringExtra("bankcardid");
        mRechargeid = getIntent().getStringExtra("rechargeid");
        mPhone = getIntent().getStringExtra("phone");
        tvPhone = findViewById(R.id.tv_phone);
        llCode = findViewById(R.id.ll_code);
        etVerifyCode = findViewById(R.id.et_verify_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBornPay(); //绑卡确认支付
            }
        });
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the countdown before sending the order request, so the button is locked
                // again immediately.
                timer.start();
                newBornPay(mMoney,mBankcardid); //再次发下验证码
            }
        });
        // The hint uses the phone number from the intent and is set only while a user session
        // exists.
        if (AppClient.getYxuser() != null){
            tvPhone.setText("请输入"+mPhone+"收到的短信验证码");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_card_code;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null){
            timer.cancel();
        }
    }

    /**
     * 新生支付下单接口
     */
    private void newBornPay(String money,String bindCardAgrNo) {
        // Builds a new order from the amount and card agreement. getYxuser must return a user
        // here, because its id is read without a check. The success callback ignores the result,
        // so a resend only triggers a new SMS and leaves mRechargeid as it was.
        YxUserInfo.YxuserBean yxUser = AppClient.getYxuser();
        NewBornPayOrderRequest request = new NewBornPayOrderRequest();
        request.userId = yxUser.getId() + "";
        request.money = money;
        request.busitype = "1";
        request.phonetype = "1";
        request.bindCardAgrNo = bindCardAgrNo;
        // randomSuffix always has six digits, from 100000 to 999999. For example, random 0.5 gives
        // (4.5 + 1) * 100000 = 550000, and this is appended to the millisecond time to form variate.
        int randomSuffix = (int) ((Math.random() * 9 + 1) * 100000);
        request.variate = System.currentTimeMillis() + String.valueOf(randomSuffix);
        HttpClient.getInstance().prePayBank(request, new HttpCallBack<NewBornPayOrderResult>() {
            @Override
            public void onSuccess(NewBornPayOrderResult result, int id) {
            }
        });
    }

    /**
     * 绑卡确认支付
     */
    private void confirmBornPay() {
        // Two checks run before any request: first that the field is not empty, then that its
        // length is exactly 6. For example, "12345" passes the first check and fails the second.
        if (TextUtils.isEmpty(etVerifyCode.getText().toString())){
            ToastUtils.showMessage("请输入验证码");
            return;
        }
        if (etVerifyCode.getText().toString().length()!=6){
            ToastUtils.showMessage("请输入正确的验证码");
            return;
        }
        // The loading indicator is dismissed in both the success and the error callback.
        showLoading();
        YxUserInfo.YxuserBean yxUser = AppClient.getYxuser();
        NewBornPayOrderVerifyRequest request = new NewBornPayOrderVerifyRequest();
        request.yxuserid = yxUser.getId() + "";
        request.rechargeid = mRechargeid;
        request.smsCode = etVerifyCode.getText().toString().trim();
        HttpClient.getInstance().confirmPayBank(request, new HttpCallBack<NewBornPayOrderResult>() {
            @Override
            public void onSuccess(NewBornPayOrderResult result, int id) {
                dismissLoading();
                // Broadcasts event 30001, the same code PayResultActivity sends from its confirm
                // button, so that listening screens can react before this one closes.
                NotifyUtil.getInstance().notifyUI(30001);
                // Passes the amount for display and the trade number that the result screen uses
                // to query the payment status.
                PayResultActivity.start(PayBankCodeActivity.this,mMoney,result.tradeno);
                finish();
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // On error the screen stays open with the entered code, so the user can try again.
                dismissLoading();
            }
        });
    }

}
