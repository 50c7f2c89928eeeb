/*
 * Sends a cloud transfer from the wallet to one account, either one-to-one or inside a team when a
 * teamId extra is present. initdata reads the extras, fills the receiver's name and avatar from
 * the NIM user-info provider, requests the balance, and wires the fee tip popup, the amount
 * watcher, the keyboard Done action and the transfer button. Both triggers go through actionDown,
 * which requires a pay password before sendTransfer. sendTransfer checks the amount against the
 * configured limits and against the balance plus fee, then calls the presenter's one-to-one or
 * group transfer. On success handleP2pRed opens the returned address in ProtocolActivity and
 * closes this screen.
 */
package com.quavilio.anpin.ui.activity.redpacket;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.quavilio.anpin.R;
import com.quavilio.anpin.contract.P2pRedpacketContract2;
import com.quavilio.anpin.presenter.P2pRedpacketPresenter2;
import com.quavilio.anpin.ui.activity.login.ProtocolActivity;
import com.quavilio.anpin.ui.activity.wallet.InvestMoneyActivity2;
import com.quavilio.anpin.ui.activity.wallet.SetPayPwdActivity;
import com.quavilio.anpin.witget.TipsPopWindow;
import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.utils.AppConfig;
import com.cyrenix.project_base.utils.DialogUtils;
import com.cyrenix.project_base.utils.GlideUtil;
import com.cyrenix.project_base.utils.SoftKeyboardUtils;
import com.cyrenix.project_base.utils.TitleModule;
import com.cyrenix.project_base.witget.InputPwdDialog;
import com.cyrenix.project_base.witget.VerifyCodeView;

/**
 * 云转账
 */
public class P2pTransferMonetActivity extends BaseActivity implements P2pRedpacketContract2.View {
    private EditText etMoney;
    private TitleModule titlemodule;
    private YxUserInfo.YxuserBean yxuser;
    private P2pRedpacketPresenter2 presenter;
    /**
     * money follows the amount field (0 when empty); balance is 0 until handleBalance delivers it.
     */
    private double money, balance;
    private InputPwdDialog dialog;
    /**
     * teamId is null when the one-argument start is used, and its emptiness picks the one-to-one
     * or group call.
     */
    private String receiveId, teamId;
    private ImageView ivHead;
    private TextView tvName, tvFee, tvTransfer;
    /**
     * Created on the first tap of the fee label and reused afterwards.
     */
    private TipsPopWindow popWindow;

    /**
     * Without a teamId, sendTransfer sends a one-to-one transfer.
     */
    public static void start(Context context, String accid) {
        Intent intent = new Intent();
        intent.setClass(context, P2pTransferMonetActivity.class);
        intent.putExtra("accid", accid);
        context.startActivity(intent);
    }

    /**
     * A teamId makes sendTransfer use the group transfer call for the same receiver account.
     */
    public static void start(Context context, String teamid, String accId) {
        Intent intent = new Intent();
        intent.setClass(context, P2pTransferMonetActivity.class);
        intent.putExtra("accid", accId);
        intent.putExtra("teamId", teamid);
        context.startActivity(intent);
    }

    @Override
    protected void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("云转账");
        titlemodule.setActionLeftIcon(R.drawable.icon_back_white);

        titlemodule.setLeftEvent(v -> finish());
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_p2p_transfer_money;
    }

    @Override
    public void initView() {
        presenter = new P2pRedpacketPresenter2(this);
        etMoney = findViewById(R.id.et_money);
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        tvFee = findViewById(R.id.tv_fee);
        tvTransfer = findViewById(R.id.tv_transfer);
        initdata();
    }

    private void initdata() {
        receiveId = getIntent().getStringExtra("accid");
        teamId = getIntent().getStringExtra("teamId");
        yxuser = AppClient.getYxuser();
        if (yxuser == null || TextUtils.isEmpty(receiveId)) {
            showTip("数据异常");
            finish();
        }
        // Name and avatar are filled only when the provider returns user info; otherwise the views
        // keep their layout defaults.
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(receiveId);
        if (userInfo != null) {
            tvName.setText(userInfo.getName());
            GlideUtil.loadCircleImage(this, userInfo.getAvatar(), ivHead);
        }

        presenter.reqBalance();
        tvFee.setOnClickListener(v -> {
            if (popWindow == null) {
                popWindow = new TipsPopWindow(this);
                // The rate is shown as a percentage built from a double, so a rate of 0.01 appears
                // as "1.0%"; the minimum fee follows as plain text.
                popWindow.setTips(getString(R.string.transfer_rate_desc, (AppConfig.transferRate() * 100.0) + "%", AppConfig.transferTax() + ""));
            }
            popWindow.showAs(tvFee);
        });
        // Before any input the label shows the minimum fee.
        tvFee.setText("当前手续费：" + AppConfig.transferTax());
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
                    if (posDot <= 0) {
                        // ".5" becomes "0.5"; the insert runs this watcher again, which reads it.
                        s.insert(0, "0");
                        return;
                    } else if (temp.length() - posDot - 1 > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
                if (!TextUtils.isEmpty(s.toString())) {
                    money = Double.parseDouble(s.toString());
                    // The fee shown is the larger of rate times amount and the minimum fee: with
                    // rate 0.01 and minimum 2, an amount of 500 shows 5.0 and 50 shows 2. Clearing
                    // the field sets money to 0 but leaves the last fee text.
                    tvFee.setText("当前手续费：" + Math.max((AppConfig.transferRate() * money), AppConfig.transferTax()));
                } else {
                    money = 0;
                }
            }
        });
        // With IME_ACTION_DONE, the keyboard's Done key runs the same path as the transfer button;
        // returning true consumes that action, and other actions fall through.
        etMoney.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The keyboard opens on entry so the amount can be typed at once.
        SoftKeyboardUtils.showKeyboard(etMoney);
        etMoney.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                SoftKeyboardUtils.hideShowKeyboard(etMoney);
                actionDown();
                return true;
            }
            return false;
        });
        tvTransfer.setOnClickListener(v -> actionDown());
    }

    /**
     * The gate for both triggers: without a pay password set, only the set-password dialog
     * appears.
     */
    public void actionDown() {
        if (AppClient.getYxuser().isSetPayPwd()) {
            sendTransfer();
        } else {
            DialogUtils.goSetPayDialog(getSupportFragmentManager(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SetPayPwdActivity.start(P2pTransferMonetActivity.this);
                }
            });
        }
    }

    /**
     * Checks run in order (zero, below minimum, above maximum, balance plus fee), and the first
     * failure stops with a tip or the top-up dialog.
     */
    private void sendTransfer() {
        if (money == 0) {
            showTip("请输入转账金额");
            return;
        }
        if (money < AppConfig.transferMin()) {
            showTip(new StringBuilder().append("单次转账不低于").append(AppConfig.transferMin()).append("元").toString());
            return;
        }
        if (money > AppConfig.transferMax()) {
            showTip(new StringBuilder().append("单次转账最高").append(AppConfig.transferMax()).append("元").toString());
            return;
        }

        // The balance must cover the amount plus the fee shown in tvFee: 100 at rate 0.01 needs
        // 101, and a larger minimum fee counts in full.
        if (balance < money + Math.max(AppConfig.transferRate() * money, AppConfig.transferTax())) {
            DialogUtils.goYunInvestDialog(getSupportFragmentManager(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InvestMoneyActivity2.start(P2pTransferMonetActivity.this, balance);
                }
            });
            return;
        }

        // The message text is built from the double, so 12.5 becomes "¥ 12.5" and 100 becomes "¥
        // 100.0"; the password argument here is an empty string.
        if (TextUtils.isEmpty(teamId)) {
            presenter.sendP2pRed(money, receiveId, "¥ " + money, "");
        } else {
            presenter.sendGroupTrans(money, receiveId, teamId, "¥ " + money, "");
        }
    }

    @Override
    public void handleBalance(double balance) {
        // Stores the latest balance for sendTransfer's balance-plus-fee check.
        this.balance = balance;
    }

    @Override
    public void handleP2pRed(String url) {
        // The string from the presenter is opened as a page titled "转账", and this screen closes so
        // going back from that page skips the form.
        ProtocolActivity.start(this, url, "转账");
        finish();
    }

    @Override
    public void tip(String msg) {
        // Presenter messages are passed to showTip.
        showTip(msg);
    }

    @Override
    public void complete() {
        // Hides the loading indicator when the presenter reports the request finished.
        dismissLoading();
    }

    private VerifyCodeView.InputCompleteListener completeListener = new VerifyCodeView.InputCompleteListener() {
        @Override
        public void inputComplete() {
            if (dialog != null)
                dialog.dismiss();
            showLoading();
            if (TextUtils.isEmpty(teamId)) {
                presenter.sendP2pRed(money, receiveId, "¥ " + money, dialog.getPwd());
            } else {
                presenter.sendGroupTrans(money, receiveId, teamId, "¥ " + money, dialog.getPwd());
            }
        }

        @Override
        public void invalidContent() {
        }
    };
}
