/*
 * Shows the cloud wallet screen: the available and frozen balances, plus entry points for top-up,
 * withdrawal, the bill list, bank cards and changing or resetting the pay password. initView
 * creates a WalletPresenter2 bound to this view and asks it for the balance. Results come back
 * through the view callbacks handleBalance, handlePwdResult and complete. handleBalance caches
 * both amounts, so the top-up and cash-out screens open with the latest available balance. Each
 * pay-password request sets isForget before calling the presenter, and handlePwdResult later reads
 * that flag to title the page it opens.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavilio.anpin.R;
import com.quavilio.anpin.contract.WalletContract2;
import com.quavilio.anpin.presenter.WalletPresenter2;
import com.quavilio.anpin.ui.activity.login.ProtocolActivity;
import com.quavilio.anpin.witget.TipsPopWindow;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.utils.BigDecimalUtils;
import com.cyrenix.project_base.utils.TitleModule;

public class MyWalletActivity2 extends BaseActivity implements View.OnClickListener, WalletContract2.View {

    private TitleModule titlemodule;
    private TextView tvMoney,tvFrozenMoney;
    private RelativeLayout rlInvest,rlCashOut;
    private LinearLayout llBill,llBank,llChange,llForget,llMore;
    private WalletPresenter2 presenter;
    /**
     * Set just before each pay-password request and read in handlePwdResult, so it must be
     * assigned before reqSDPwd runs. A second tap before the first answer arrives changes the
     * title used for the earlier request.
     */
    private boolean isForget = false;
    private int startYuan,endYuan,startMao,endMao;
    /**
     * Holds the last amounts received in handleBalance. Both stay 0.0 until the first response, so
     * a top-up or cash-out tap before then passes 0.
     */
    private double balance,balanceFrozen;
    /**
     * Created on the first tap of the info row and reused for every later tap.
     */
    private TipsPopWindow popWindow;

    @Override
    protected void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("云钱包");
        titlemodule.setLeftEvent(v->finish());
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_my_wallet2;
    }

    @Override
    public void initView() {
        presenter = new WalletPresenter2(this);
        tvMoney = findViewById(R.id.tv_money);
        tvFrozenMoney = findViewById(R.id.tv_money_frozen);
        rlInvest = findViewById(R.id.rl_invest);
        rlCashOut = findViewById(R.id.rl_cash_out);
        llBill = findViewById(R.id.ll_bill);
        llBank = findViewById(R.id.ll_bank);
        llChange = findViewById(R.id.ll_change);
        llForget = findViewById(R.id.ll_forget);
        llMore = findViewById(R.id.ll_more);
        rlInvest.setOnClickListener(this);
        rlCashOut.setOnClickListener(this);
        llBill.setOnClickListener(this);
        llBank.setOnClickListener(this);
        llChange.setOnClickListener(this);
        llForget.setOnClickListener(this);
        llMore.setOnClickListener(this);
        // The presenter has to exist before this call, which is why it is created first in
        // initView.
        presenter.reqBalance(); //请求余额
    }

    @Override
    public void onClick(View v) {
        // Routes each click by view id. The top-up and cash-out screens receive the cached
        // available balance, not a fresh one.
        if (v.getId() == R.id.rl_invest){ //选择充值金额
            InvestMoneyActivity2.start(this,balance);
        }else if (v.getId() == R.id.rl_cash_out){ //选择提现金额
            CashOutActivity2.start(this,balance);
        }else if (v.getId() == R.id.ll_bill){//云钱包明细
            YunBillListActivity.start(this);
        }else if (v.getId() == R.id.ll_bank){//银行卡
            UserBankCards2Activity.startAction(this);
        }else if (v.getId() == R.id.ll_change){//修改支付密码
            // The flag is set before the request so that handlePwdResult can choose between the
            // two page titles when the URL comes back.
            isForget = false;
            presenter.reqSDPwd("02"); //02修改支付密码
        }else if (v.getId() == R.id.ll_forget){//忘记支付密码
            isForget = true;
            presenter.reqSDPwd("01"); //01忘记支付密码
        }else if (v.getId() == R.id.ll_more){//提示信息
            // Builds the tips window and sets its text only once, so repeated taps reuse the same
            // instance.
            if (popWindow == null){
                popWindow = new TipsPopWindow(this);
                popWindow.setTips("提现未到账资金,平台冻结资金。");
            }
            popWindow.showAs(llMore);
        }
    }

    @Override
    public void handleBalance(double money,double balanceFrozen) {
        this.balance = money;
        this.balanceFrozen = balanceFrozen;
        // Only the displayed text goes through BigDecimalUtils.format; the raw doubles are kept so
        // they can be passed to other screens.
        tvMoney.setText(BigDecimalUtils.format(balance)); //可用余额
        tvFrozenMoney.setText(BigDecimalUtils.format(this.balanceFrozen)); //冻结余额
    }
    @Override
    public void updateBalance() {//刷新余额
        presenter.reqBalance();
    }

    @Override
    public void handlePwdResult(String url) {//跳转修改/忘记支付密码页面
        ProtocolActivity.start(this,url,isForget ? "忘记支付密码" : "修改支付密码");
    }

    @Override
    public void complete() {
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check guards a destroy that happens before initView has created the presenter.
        if (presenter != null){
            presenter.recycle();
        }
    }


}
