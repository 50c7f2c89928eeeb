/*
 * Builds a cloud red packet for one receiver account: the user types an amount and optional
 * greeting, the amount is checked against configured limits and the wallet balance, then a
 * pay-password dialog collects the password before the presenter sends it. The amount field's
 * watcher keeps `money` in step with the text and mirrors it in a formatted label. The balance
 * arrives later through handleBalance after initdata requests it. The confirm button goes through
 * a pay-password check to sendRed, the dialog's completion listener calls presenter.sendP2pRed,
 * and handleP2pRed closes the screen.
 */
package com.quavilio.anpin.ui.activity.redpacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavilio.anpin.R;
import com.quavilio.anpin.contract.P2pRedpacketContract2;
import com.quavilio.anpin.presenter.P2pRedpacketPresenter2;
import com.quavilio.anpin.ui.activity.wallet.InvestMoneyActivity2;
import com.quavilio.anpin.ui.activity.wallet.SetPayPwdActivity;
import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.utils.AppConfig;
import com.cyrenix.project_base.utils.BigDecimalUtils;
import com.cyrenix.project_base.utils.DialogUtils;
import com.cyrenix.project_base.utils.SystemBarTintManager;
import com.cyrenix.project_base.utils.TitleModule;
import com.cyrenix.project_base.witget.InputPwdDialog;
import com.cyrenix.project_base.witget.VerifyCodeView;

/**
 * 云点对点红包
 */
public class P2pRedPacketActivity2 extends BaseActivity implements P2pRedpacketContract2.View,View.OnClickListener {
    private EditText etMoney, etContent, etCount;
    private TextView tvMoney, tvConfirm, tvMember;
    private TitleModule titlemodule;
    private YxUserInfo.YxuserBean yxuser;
    private P2pRedpacketPresenter2 presenter;
    /**
     * money mirrors the amount field and is 0 when it is empty; balance keeps its default 0 until
     * handleBalance runs, so a confirm before then ends at the top-up dialog.
     */
    private double money, balance;
    /**
     * content is fixed in sendRed, just before the password dialog opens, so the greeting sent is
     * the one present at confirmation.
     */
    private String receiveId, content;
    /**
     * Set by sendRed; the completion listener reads the typed password from it.
     */
    private InputPwdDialog dialog;

    /**
     * The receiver id travels under the "accid" extra, which initdata reads; an empty value makes
     * initdata show an error tip and finish.
     */
    public static void start(Context context, String accId) {
        Intent intent = new Intent();
        intent.setClass(context, P2pRedPacketActivity2.class);
        intent.putExtra("accid", accId);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBarColor() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.changStatusIconCollor(this, true);
        // On API 19 and 20 the tint manager colours the bar through a tint resource; from API 21
        // the window colour is set directly; below 19 only the icon colour call runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_grey_eaeaea);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#eaeaea"));  //设置状态栏颜色;
        }
    }

    @Override
    protected void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setMainBackgroud(R.color.color_grey_eaeaea);
        titlemodule.setActionTitle("云红包");
        titlemodule.setActionLeftIcon(R.drawable.icon_back);
        titlemodule.setActionTitleColor(Color.BLACK);

        titlemodule.setLeftEvent(v -> finish());
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_p2p_redpacket;
    }

    @Override
    public void initView() {
        presenter = new P2pRedpacketPresenter2(this);
        etMoney = findViewById(R.id.et_money);
        etContent = findViewById(R.id.et_content);
        tvMoney = findViewById(R.id.tv_money);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);

        initdata();
    }

    private void initdata() {
        receiveId = getIntent().getStringExtra("accid");
        yxuser = AppClient.getYxuser();
        if (yxuser == null || TextUtils.isEmpty(receiveId)) {
            showTip("数据异常");
            finish();
        }
        presenter.reqBalance();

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
                if (temp.contains(".")) {
                    int posDot = temp.indexOf(".");
                    // A leading dot gets a 0 in front, ".5" becomes "0.5"; the insert runs this
                    // watcher again, which updates money.
                    if (posDot <= 0) {
                        s.insert(0, "0");
                        return;
                    } else if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
                // A cleared field resets money to 0 and hides the label, which lets sendRed's zero
                // check catch it.
                if (TextUtils.isEmpty(s.toString())) {
                    money = 0;
                    tvMoney.setVisibility(View.INVISIBLE);
                } else {
                    money = Double.parseDouble(s.toString());
                    tvMoney.setVisibility(View.VISIBLE);
                    tvMoney.setText("¥ " + BigDecimalUtils.format(money));
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // The pay-password flag comes from the cached user; without one, the dialog's
                // button opens SetPayPwdActivity and nothing is sent.
                if (AppClient.getYxuser().isSetPayPwd()) {
                    sendRed();
                } else {
                    DialogUtils.goSetPayDialog(getSupportFragmentManager(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SetPayPwdActivity.start(P2pRedPacketActivity2.this);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Checks run in order (zero, below minimum, above maximum, balance), and the first failure
     * stops with a tip or the top-up dialog; with a maximum of 200, entering 250 stops at the
     * third check.
     */
    private void sendRed() {
        if (money == 0) {
            showTip("请输入红包金额");
            return;
        }
        if (money < AppConfig.redFeeMin()) {
            showTip(new StringBuilder().append("单个红包不低于").append(AppConfig.redFeeMin()).append("元").toString());
            return;
        }
        if (money > AppConfig.redFeeMax()) {
            showTip(new StringBuilder().append("单个红包最高").append(AppConfig.redFeeMax()).append("元").toString());
            return;
        }
        // No fee is added here, so a balance equal to the amount is enough.
        if(balance < money){
            DialogUtils.goYunInvestDialog(getSupportFragmentManager(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InvestMoneyActivity2.start(P2pRedPacketActivity2.this, balance);
                }
            });
            return;
        }
        // An empty greeting falls back to the field's hint text.
        content = TextUtils.isEmpty(etContent.getText().toString()) ? etContent.getHint().toString() : etContent.getText().toString();
        dialog = DialogUtils.showInputPwdDialog(this, money);
        dialog.show();
        // The listener is attached after show; the dialog calls inputComplete once the full
        // password is entered.
        dialog.setInputCompleteListener(completeListener);
    }

    @Override
    public void handleBalance(double balance) {
        // Keeps the latest balance from the presenter for sendRed's comparison.
        this.balance = balance;
    }

    @Override
    public void handleP2pRed(String redpacket) {
        // A successful send closes the screen.
        finish();
    }

    @Override
    public void complete() {
        // Hides the loading indicator that inputComplete shows before the request.
        dismissLoading();
    }

    @Override
    public void tip(String msg) {

    }

    private VerifyCodeView.InputCompleteListener completeListener = new VerifyCodeView.InputCompleteListener() {
        @Override
        public void inputComplete() {
            // The dialog is dismissed before loading starts; the password is still read from the
            // same dialog object afterwards.
            if (dialog != null)
                dialog.dismiss();
            showLoading();
            presenter.sendP2pRed(money, receiveId, content, dialog.getPwd());
        }

        @Override
        public void invalidContent() {
        }
    };
}
