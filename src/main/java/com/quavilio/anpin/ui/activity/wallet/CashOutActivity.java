/*
 * Withdraws part of a wallet balance, passed in as the "balance" extra, to a bound Ali account
 * once the pay password is entered. A watcher on the amount field trims the input to two decimals,
 * caps it at the balance and shows the net amount after a base fee plus a percentage rate from
 * AppConfig. The confirm button runs goPay, which checks the binding, the limits and the net
 * amount, then opens a password dialog. When the password is complete, the amount and password go
 * to CashoutPresenter. The presenter answers through handleAliout, which swaps the form for the
 * result panel, and through complete, which ends the loading state.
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
import com.quavilio.anpin.contract.CashoutContract;
import com.quavilio.anpin.presenter.CashoutPresenter;
import com.quavilio.anpin.ui.activity.selfinfo.ThreeAccountBindActivity;
import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.cyrenix.project_base.utils.AppConfig;
import com.cyrenix.project_base.utils.BigDecimalUtils;
import com.cyrenix.project_base.utils.DialogUtils;
import com.cyrenix.project_base.utils.TitleModule;
import com.cyrenix.project_base.witget.InputPwdDialog;
import com.cyrenix.project_base.witget.VerifyCodeView;

import java.util.Locale;

public class CashOutActivity extends BaseActivity implements CashoutContract.View, View.OnClickListener {
    private CashoutPresenter presenter;
    private TitleModule titlemodule;
    private LinearLayout llMain, llOut;
    private EditText etMoney, etGetMoney;

    private TextView tvBalance, tvAll, tvRateDesc, tvConfirm, tvResultDesc, tvResultDesc2,
            tvMoney, tvSure, tvDesc, tvChoose;

    private LinearLayout llResult;
    private ImageView ivResult, ivAli;
    /**
     * balance is fixed from the launch intent, and money is the latest parsed amount. getMoney,
     * the net after fees, is computed only by the amount watcher and is read by goPay.
     */
    private double balance, money, getMoney;

    public static void start(Context context, double balance) {
        Intent intent = new Intent();
        intent.setClass(context, CashOutActivity.class);
        intent.putExtra("balance", balance);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_cash_out;
    }

    @Override
    protected void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("零钱提现");
        titlemodule.setLeftEvent(v -> finish());
        titlemodule.setActionRightText("解绑");
        // The right title action opens ThreeAccountBindActivity; onResume rereads the binding
        // state, so changes made there show on return.
        titlemodule.setRightEvent(view -> ThreeAccountBindActivity.start(CashOutActivity.this));
    }


    @Override
    public void initView() {
        presenter = new CashoutPresenter(this);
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
        ivAli = findViewById(R.id.iv_ali);
        tvResultDesc = findViewById(R.id.tv_result_desc);
        tvResultDesc2 = findViewById(R.id.tv_result_desc2);
        tvMoney = findViewById(R.id.tv_money);
        tvSure = findViewById(R.id.tv_sure);
        tvDesc = findViewById(R.id.tv_desc);
        tvChoose = findViewById(R.id.tv_choose);

        llMain.setVisibility(View.VISIBLE);
        llResult.setVisibility(View.GONE);

        // A missing extra reads as 0, which also makes the fill-all button do nothing.
        balance = getIntent().getDoubleExtra("balance", 0);
        tvBalance.setText("零钱余额: " + "¥" + BigDecimalUtils.format(balance));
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
                    // A leading dot gets a 0 in front, ".5" becomes "0.5"; the insert runs this
                    // watcher again, which parses it.
                    if (posDot <= 0) {
                        s.insert(0, "0");
                        return;
                    }
                    // Only one surplus digit is removed per pass, but the delete runs this watcher
                    // again, so a pasted "1.2345" shrinks to "1.234" and then to "1.23".
                    if ((s.length() - posDot - 1) > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
                if (!TextUtils.isEmpty(etMoney.getText().toString())) {
                    money = Double.parseDouble(etMoney.getText().toString());
                    // Caps the amount at the balance; setText runs the watcher again with the
                    // capped value, and the selection moves the cursor to the end. With a balance
                    // of 20, an input of 25 becomes "20.0".
                    if (money > balance) {
                        money = balance;
                        etMoney.setText(String.valueOf(money));
                        etMoney.setSelection(String.valueOf(money).length());
                    }
                    double rateFee = BigDecimalUtils.multiply(money, AppConfig.aliRate());
                    double baseFee = AppConfig.aliBaseTax();
                    // The fee is the base plus the amount times the rate, so a base of 2 and a
                    // rate of 0.006 turn 100 into a fee of 2.6 and show "97.40". A negative net
                    // displays "0", but getMoney keeps the negative value for goPay to check.
                    double fee = BigDecimalUtils.add(baseFee, rateFee);
                    getMoney = BigDecimalUtils.subtract(money, fee);
                    etGetMoney.setText(getMoney < 0 ? "0" : String.format(Locale.getDefault(), "%.2f", getMoney));
                } else {
                    etGetMoney.setText("");
                }
            }
        });
        // The rate is multiplied by 100 for display, so 0.006 shows as 0.6%.
        String rate = "提现手续费" + BigDecimalUtils.doubleTrans(AppConfig.aliBaseTax()) + "元+"
                + BigDecimalUtils.doubleTrans(BigDecimalUtils.multiply(AppConfig.aliRate(), 100)) + "%，"
                + "预计10分钟内到账";
        tvRateDesc.setText(rate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so binding changes made in other screens show here. The
        // nickname appears only when an account is bound and AppConfig enables this cash-out.
        boolean isOpen = AppClient.getYxuser().getIsBindingAli() == 1;
        String userName = AppClient.getYxuser().getAlinickname();
        if (isOpen && AppConfig.isOpenAliCashOut()) {
            ivAli.setVisibility(View.VISIBLE);
            tvChoose.setText(TextUtils.isEmpty(userName) ? "" : "(" + userName + ")");
        } else {
            ivAli.setVisibility(View.GONE);
            tvChoose.setText("选择到账用户");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            // If no pay password is set, a dialog offers to open SetPayPwdActivity instead of
            // starting the withdrawal.
            if (AppClient.getYxuser().isSetPayPwd()) {
                goPay();
            } else {
                DialogUtils.goSetPayDialog(getSupportFragmentManager(), view -> SetPayPwdActivity.start(CashOutActivity.this));
            }
        } else if (v.getId() == R.id.tv_sure) {
            // Posts notification code 30001 through NotifyUtil, then closes the screen from the
            // result panel.
            NotifyUtil.getInstance().notifyUI(30001);
            finish();
        } else if (v.getId() == R.id.ll_out) {
            ChooseOutAccoutActivity.start(this);
        } else if (v.getId() == R.id.tv_desc) {
            CashoutShowActivity.start(this);
        } else if (v.getId() == R.id.tv_all) {
            // A zero balance leaves the field alone; otherwise the field gets the balance and the
            // watcher computes the net.
            if (balance != 0) {
                etMoney.setText(String.valueOf(balance));
                etMoney.setSelection(String.valueOf(balance).length());
            }
        }
    }

    private InputPwdDialog dialog;

    private void goPay() {
        // Withdrawal stays blocked until an Alipay account is bound and Alipay cash-out is enabled
        // in AppConfig, as the account line in onResume shows.
        if (AppClient.getYxuser().getIsBindingAli() != 1 || !AppConfig.isOpenAliCashOut()) {
            showTip("请选择到账用户");
            return;
        }
        if (TextUtils.isEmpty(etMoney.getText().toString())) {
            showTip("请输入提现金额");
            return;
        }
        // money is parsed again here, but getMoney still comes from the watcher's last run on the
        // same text.
        money = Double.parseDouble(etMoney.getText().toString());
        if (money < AppConfig.cashOutMin()) {
            showTip("每次最低提现金额" + AppConfig.cashOutMin() + "元");
            return;
        }
        if (money > AppConfig.cashOutMax()) {
            showTip("每次最高提现金额" + AppConfig.cashOutMax() + "元");
            return;
        }
        // A fee larger than the amount stops here without a tip.
        if (getMoney < 0) {
            return;
        }
        // The dialog is kept in a field because completeListener reads the entered password from
        // it after dismissing it.
        dialog = DialogUtils.showInputPwdDialog(this, money);
        dialog.setDesc("");
        dialog.show();
        dialog.setInputCompleteListener(completeListener);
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
            // Sends the amount checked in goPay together with the password. goPay sets dialog
            // before it attaches this listener.
            presenter.reqAliout(money, dialog.getPwd());
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only an OK result under request code CHOOSE_ACCOUNT that carries a non-empty "aliname"
        // replaces the account label.
        if (requestCode == SuportBankListActivity.CHOOSE_ACCOUNT && data != null && !TextUtils.isEmpty(data.getStringExtra("aliname"))) {
            ivAli.setVisibility(View.VISIBLE);
            tvChoose.setText("(" + data.getStringExtra("aliname") + ")");
        }
    }

    @Override
    public void handleAliout(String s) {
        // Success callback. The returned string is not used; only the result panel is shown.
        showPayView();
    }

    private void showPayView() {
        // Hides the form and shows the result panel, whose tv_sure button then closes the screen.
        llMain.setVisibility(View.GONE);
        llResult.setVisibility(View.VISIBLE);
        ivResult.setBackgroundResource(R.drawable.icon_pay_success);
        tvResultDesc.setText("提现申请已提交");
        tvMoney.setText("提现申请成功,预计10分钟到账");
    }

    @Override
    public void complete() {
        // Ends the loading state that inputComplete started.
        dismissLoading();
    }
}
