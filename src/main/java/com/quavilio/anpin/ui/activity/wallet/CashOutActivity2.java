/*
 * Withdraws from the wallet balance, passed as the "balance" extra, to a bank card returned to
 * onActivityResult. The amount watcher trims the input to two decimals, caps it at the balance and
 * shows the net after a card base fee plus a card rate from AppConfig. goPay needs a chosen card
 * id, an amount within the AppConfig limits and a non-negative net. It then calls
 * CashoutPresenter2 with an empty password and the card id. The presenter's handleAliout passes
 * its returned string to ProtocolActivity and closes this screen, and complete ends the loading
 * state.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilio.anpin.R;
import com.quavilio.anpin.contract.CashoutContract2;
import com.quavilio.anpin.presenter.CashoutPresenter2;
import com.quavilio.anpin.ui.activity.login.ProtocolActivity;
import com.quavilio.anpin.utils.AndroidUtils;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.cyrenix.project_base.utils.AppConfig;
import com.cyrenix.project_base.utils.BigDecimalUtils;
import com.cyrenix.project_base.utils.TitleModule;
import com.cyrenix.project_base.witget.InputPwdDialog;
import com.cyrenix.project_base.witget.VerifyCodeView;

import java.util.Locale;

public class CashOutActivity2 extends BaseActivity implements CashoutContract2.View, View.OnClickListener {
    private CashoutPresenter2 presenter;
    private TitleModule titlemodule;
    private LinearLayout llMain, llOut;
    private EditText etMoney, etGetMoney;

    private TextView tvBalance, tvAll, tvRateDesc, tvConfirm, tvResultDesc, tvResultDesc2,
            tvMoney, tvSure, tvDesc, tvChoose;

    private LinearLayout llResult;
    private ImageView ivResult, iv_ali;
    /**
     * balance comes from the intent and money is the latest amount. getMoney is the net computed
     * by the watcher and checked by goPay.
     */
    private double balance, money, getMoney;
    /**
     * Set only in onActivityResult; while it is empty, goPay refuses to send.
     */
    private String mCardId;

    public static void start(Context context, double balance) {
        Intent intent = new Intent();
        intent.setClass(context, CashOutActivity2.class);
        intent.putExtra("balance", balance);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_cash_out2;
    }

    @Override
    protected void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("云钱包提现");
        titlemodule.setLeftEvent(v -> finish());
    }


    @Override
    public void initView() {
        presenter = new CashoutPresenter2(this);
        iv_ali = findViewById(R.id.iv_ali);
        llMain = findViewById(R.id.ll_main);
        llOut = findViewById(R.id.ll_out);
        etMoney = findViewById(R.id.et_money);
        tvBalance = findViewById(R.id.tv_balance);
        tvAll = findViewById(R.id.tv_all);
        etGetMoney = findViewById(R.id.et_get_money);
        tvRateDesc = findViewById(R.id.tv_rate_desc);
        tvConfirm = findViewById(R.id.tv_confirm);
        llResult = findViewById(R.id.ll_result);
        ivResult = findViewById(R.id.iv_result);

        tvResultDesc = findViewById(R.id.tv_result_desc);
        tvResultDesc2 = findViewById(R.id.tv_result_desc2);
        tvMoney = findViewById(R.id.tv_money);
        tvSure = findViewById(R.id.tv_sure);
        tvDesc = findViewById(R.id.tv_desc);
        tvChoose = findViewById(R.id.tv_choose);

        llMain.setVisibility(View.VISIBLE);
        llResult.setVisibility(View.GONE);

        // A missing extra reads as 0, so the fill-all button then does nothing.
        balance = getIntent().getDoubleExtra("balance", 0);
        tvBalance.setText("钱包余额: " + "¥" + BigDecimalUtils.format(balance));
        tvConfirm.setOnClickListener(this);
        tvSure.setOnClickListener(this);
        llOut.setOnClickListener(this);
        tvDesc.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // keep at most two decimal places
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    if (posDot <= 0) {
                        // ".5" becomes "0.5"; the insert runs this watcher again, which reads it.
                        s.insert(0, "0");
                        return;
                    }
                    // One surplus digit goes per pass, and the delete runs the watcher again, so
                    // "3.1415" becomes "3.141" and then "3.14".
                    if ((s.length() - posDot - 1) > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
                if (!TextUtils.isEmpty(etMoney.getText().toString())) {
                    money = Double.parseDouble(etMoney.getText().toString());
                    // Caps the amount at the balance and rewrites the field, which runs the
                    // watcher again, then moves the cursor to the end. With a balance of 50, an
                    // input of 80 gives "50.0".
                    if (money > balance) {
                        money = balance;
                        etMoney.setText(String.valueOf(money));
                        etMoney.setSelection(String.valueOf(money).length());
                    }
                    double rateFee = BigDecimalUtils.multiply(money, AppConfig.cardRate());
                    double baseFee = AppConfig.cardBaseTax();
                    // The net is the amount minus the base fee and the amount times the rate, so a
                    // base of 1 and a rate of 0.001 turn 200 into a fee of 1.2 and "198.80". A
                    // negative net displays "0", while getMoney keeps the sign for goPay.
                    double fee = BigDecimalUtils.add(baseFee, rateFee);
                    getMoney = BigDecimalUtils.subtract(money, fee);
                    etGetMoney.setText(getMoney < 0 ? "0" : String.format(Locale.getDefault(), "%.2f", getMoney));
                } else {
                    etGetMoney.setText("");
                }
            }
        });
        // The card rate is multiplied by 100 for display, so 0.001 shows as 0.1%.
        String rate = "提现手续费" + BigDecimalUtils.doubleTrans(AppConfig.cardBaseTax()) + "元+"
                + BigDecimalUtils.doubleTrans(BigDecimalUtils.multiply(AppConfig.cardRate(), 100)) + "%，"
                + "预计次日到账";
        tvRateDesc.setText(rate);
        // Placeholder until a card comes back through onActivityResult.
        tvChoose.setText("选择到账用户");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            // Confirm goes straight to goPay, with no pay-password check on this screen.
            goPay();
        } else if (v.getId() == R.id.tv_sure) {
            // Posts notification code 30001 through NotifyUtil, then closes.
            NotifyUtil.getInstance().notifyUI(30001);
            finish();
        } else if (v.getId() == R.id.ll_out) {
            ChooseOutAccoutActivity2.start(this);
        } else if (v.getId() == R.id.tv_desc) {
            CashoutShowActivity.start(this);
        } else if (v.getId() == R.id.tv_all) {
            // A zero balance leaves the field alone; otherwise the balance fills it and the
            // watcher computes the net.
            if (balance != 0) {
                etMoney.setText(String.valueOf(balance));
                etMoney.setSelection(String.valueOf(balance).length());
            }
        }
    }

    private InputPwdDialog dialog;

    private void goPay() {
        if (TextUtils.isEmpty(mCardId)) {
            showTip("请选择到账用户");
            return;
        }
        if (TextUtils.isEmpty(etMoney.getText().toString())) {
            showTip("请输入提现金额");
            return;
        }
        // money is parsed again, while getMoney comes from the watcher's last run on this text.
        money = Double.parseDouble(etMoney.getText().toString());
        if (money < AppConfig.cashOutMin()) {
            showTip("每次最低提现金额" + AppConfig.cashOutMin() + "元");
            return;
        }
        if (money > AppConfig.cashOutMax()) {
            showTip("每次最高提现金额" + AppConfig.cashOutMax() + "元");
            return;
        }
        // A fee larger than the amount stops the request without a tip.
        if (getMoney < 0) {
            return;
        }
        showLoading();
        // The password argument is an empty string, and the chosen card id goes with the amount.
        presenter.reqAliout(money, "",mCardId);
    }

    private VerifyCodeView.InputCompleteListener completeListener = new VerifyCodeView.InputCompleteListener() {
        @Override
        public void invalidContent() {

        }

        @Override
        public void inputComplete() {
            if (dialog != null)
                dialog.dismiss();
            showLoading();
            presenter.reqAliout(money, dialog.getPwd(),mCardId);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request code CHOOSE_ACCOUNT with a non-empty "aliname" carries the chosen card. "cardId" is
        // stored for the request, and "bankName" picks the icon.
        if (requestCode == SuportBankListActivity.CHOOSE_ACCOUNT && data != null && !TextUtils.isEmpty(data.getStringExtra("aliname"))) {
            tvChoose.setText(data.getStringExtra("aliname"));
            mCardId = data.getStringExtra("cardId");
            String bankName = data.getStringExtra("bankName");
            // When getBankIcon returns 0, the generic card drawable is used instead.
            int bankIcon = AndroidUtils.getBankIcon(bankName);
            if (bankIcon == 0) {
                bankIcon = R.drawable.ic_bank_card;
            }
            iv_ali.setImageResource(bankIcon);
        }
    }

    @Override
    public void handleAliout(String s) {
        // The presenter's returned string goes to ProtocolActivity under a withdrawal title. This
        // screen then finishes, so going back does not return to the form.
        ProtocolActivity.start(this, s, "提现");
        finish();
    }

    private void showPayView() {
        llMain.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);
        ivResult.setBackgroundResource(R.drawable.icon_pay_success);
        tvResultDesc.setText("提现申请已提交");
        tvMoney.setText("提现申请成功,预计10分钟到账");
    }

    @Override
    public void complete() {
        // Ends the loading state that goPay started.
        dismissLoading();
    }
}
