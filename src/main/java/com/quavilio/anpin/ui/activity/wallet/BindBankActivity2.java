/*
 * First step of binding a bank card. The card number and its phone are checked locally, then sent
 * with the user id to preBindCard; on success the returned bankauthtradeid goes to
 * BindBankCodeActivity together with the number and phone, and this screen closes so that back
 * navigation skips it. On error the screen stays open with the input kept.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.http.request.NewBornPayBindCardRequest;
import com.cyrenix.project_base.utils.RegexUtils;
import com.cyrenix.project_base.utils.TitleModule;
import com.quavilio.anpin.R;

import okhttp3.Call;

/** Adds a card: card number and the card's phone -> preBindCard (an SMS code) -> BindBankCodeActivity. */
public class BindBankActivity2 extends BaseActivity {
    private EditText etCardNo, etPhone;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BindBankActivity2.class));
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_bind_bank2;
    }

    @Override
    protected void initTitle() {
        TitleModule title = new TitleModule(findViewById(R.id.title_container));
        title.setActionTitle("添加银行卡");
        title.setLeftEvent(v -> finish());
    }

    @Override
    public void initView() {
        etCardNo = findViewById(R.id.et_card_no);
        etPhone = findViewById(R.id.et_phone);
        findViewById(R.id.tv_next).setOnClickListener(v -> next());
    }

    private void next() {
        String cardNo = etCardNo.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        // Only 12 to 19 digits and nothing else pass: a 16-digit number is accepted, one with
        // inner spaces or 20 digits is refused. The trim above removes only leading and trailing
        // spaces.
        if (!cardNo.matches("\\d{12,19}")) {
            showTip("请输入正确的银行卡号");
            return;
        }
        if (!RegexUtils.isMobileSimple(phone)) {
            showTip("请输入正确的手机号");
            return;
        }
        NewBornPayBindCardRequest request = new NewBornPayBindCardRequest();
        // The numeric user id is sent as a string.
        request.userId = AppClient.getYxuser().getId() + "";
        request.cardno = cardNo;
        request.phone = phone;
        showLoading();
        HttpClient.getInstance().preBindCard(request, new HttpCallBack<NewBornPayBindCardRequest>() {
            @Override
            public void onSuccess(NewBornPayBindCardRequest pending, int code) {
                dismissLoading();
                // cardNo and phone are the locally typed values; only bankauthtradeid comes from
                // the response, and the code screen sends it back with the SMS code.
                BindBankCodeActivity.start(BindBankActivity2.this, cardNo, phone, pending.bankauthtradeid);
                finish();
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                super.onError(call, e, code);
                dismissLoading();
            }
        });
    }
}
