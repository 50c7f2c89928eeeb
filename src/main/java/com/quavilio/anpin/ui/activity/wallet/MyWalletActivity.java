/*
 * Shows the change balance and leads to CashOutActivity. reqBalance fetches it with getBalance,
 * stores it in the balance field and formats it into the text view; the cash-out click passes that
 * field on, so it passes 0 before the first response arrives. reqBalance runs when the screen is
 * built and again every time NotifyUtil fires event 30001.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.widget.TextView;

import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.cyrenix.project_base.utils.BigDecimalUtils;
import com.cyrenix.project_base.utils.TitleModule;
import com.quavilio.anpin.R;

/** The change wallet: its balance (getBalance) and the way to an Alipay withdrawal. */
public class MyWalletActivity extends BaseActivity {
    private TextView tvMoney;
    /**
     * 0.0 until the first getBalance success; the cash-out button reads it at click time.
     */
    private double balance;

    @Override
    public int initLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initTitle() {
        TitleModule titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("零钱");
        titlemodule.setLeftEvent(v -> finish());
    }

    @Override
    public void initView() {
        tvMoney = findViewById(R.id.tv_money);
        findViewById(R.id.tv_cash_out).setOnClickListener(v -> CashOutActivity.start(this, balance));
        // 30001: the wallet changed (a withdrawal was made)
        NotifyUtil.getInstance().registNotifier(30001, obj -> reqBalance());
        reqBalance();
    }

    private void reqBalance() {
        HttpClient.getInstance().getBalance(new HttpCallBack<Double>() {
            @Override
            public void onSuccess(Double money, int code) {
                balance = money;
                tvMoney.setText(BigDecimalUtils.format(balance));
            }
        });
    }
}
