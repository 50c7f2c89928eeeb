/*
 * Second step of binding a card. loadData copies the card number, phone and bankauthtradeid from
 * BindBankActivity2's extras into one NewBornPayBindCardRequest, and both actions reuse that
 * object. resend calls preBindCard again and stores the new bankauthtradeid; confirm adds the
 * six-character code and calls confirmBindCard, closing the screen on success. Because the request
 * is shared, a confirm after a resend carries the newest trade id.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.NewBaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.http.request.NewBornPayBindCardRequest;
import com.cyrenix.project_base.utils.TitleModule;
import com.quavilio.anpin.R;

import okhttp3.Call;

/** SMS-code step of binding a card: the code -> confirmBindCard; "重新获取" asks preBindCard again. */
public class BindBankCodeActivity extends NewBaseActivity {
    LinearLayout ll_phone;
    private TextView etCode;
    /**
     * Final, but its fields are changed by resend and confirm, so it carries state between the two
     * actions.
     */
    private final NewBornPayBindCardRequest request = new NewBornPayBindCardRequest();

    public static void start(Context context, String cardno, String phone, String bankauthtradeid) {
        context.startActivity(new Intent(context, BindBankCodeActivity.class).putExtra("cardno", cardno)
                .putExtra("phone", phone).putExtra("bankauthtradeid", bankauthtradeid));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_card_code;
    }

    @Override
    public void initViews() {
        TitleModule title = new TitleModule(findViewById(R.id.title_container));
        title.setActionTitle("验证手机号");
        title.setLeftEvent(v -> finish());
        etCode = findViewById(R.id.et_verify_code);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
        findViewById(R.id.tv_get_code).setOnClickListener(v -> resend());
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The extras read here must use the same keys that start puts.
        request.userId = AppClient.getYxuser().getId() + "";
        request.cardno = getIntent().getStringExtra("cardno");
        request.phone = getIntent().getStringExtra("phone");
        request.bankauthtradeid = getIntent().getStringExtra("bankauthtradeid");
        ((TextView) ll_phone.findViewById(R.id.tv_phone)).setText("请输入" + request.phone + "收到的短信验证码");
    }

    private void resend() {
        // Clears a code stored by an earlier confirm attempt, so the repeated pre-bind request
        // goes out without it.
        request.smsCode = null;
        HttpClient.getInstance().preBindCard(request, new HttpCallBack<NewBornPayBindCardRequest>() {
            @Override
            public void onSuccess(NewBornPayBindCardRequest pending, int code) {
                // The next confirm sends this newer id.
                request.bankauthtradeid = pending.bankauthtradeid;
                showTip("验证码已发送");
            }
        });
    }

    private void confirm() {
        String code = etCode.getText().toString().trim();
        // Exactly six characters after trimming; whether they are digits is not checked.
        if (code.length() != 6) {
            showTip("请输入正确的验证码");
            return;
        }
        request.smsCode = code;
        showLoading();
        HttpClient.getInstance().confirmBindCard(request, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int id) {
                dismissLoading();
                showTip("绑定成功");
                finish();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                dismissLoading();
            }
        });
    }
}
