/*
 * Shows the detail of a finished transfer. initView reads the intent extras and, when sendId is
 * present, fetches the detail by redinfo. The reply is decrypted and its resultData parsed into a
 * TransferDetailInfo, which dealView writes into the names, signed amount, time and fee. Tapping
 * the header row opens the wallet, and tapping the rate title shows a popup with the configured
 * rate and tax.
 */
package com.quavilio.anpin.ui.activity.redpacket;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.quavilio.anpin.R;
import com.quavilio.anpin.adpter.bean.P2pRedDetail;
import com.quavilio.anpin.ui.activity.wallet.MyWalletActivity2;
import com.quavilio.anpin.uikit.DemoCache;
import com.quavilio.anpin.witget.TipsPopWindow;
import com.zhy.http.okhttp.callback.StringCallback;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.TransferDetailInfo;
import com.cyrenix.project_base.utils.AESUtils;
import com.cyrenix.project_base.utils.AppConfig;
import com.cyrenix.project_base.utils.BigDecimalUtils;
import com.cyrenix.project_base.utils.TitleModule;
import com.cyrenix.project_base.utils.YLog;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 转账详情
 */
public class TransferMoneyDetailSDActivity extends BaseActivity {

    private TextView tvStatusDesc;//状态描述
    private TextView tvMoney;//金额
    private TextView tvSendTime;//发送时间
    private HeadImageView userHead;
    private TextView tvSendName, tvReceiveName;
    private LinearLayout llMyPaket;
    private LinearLayout llRate;
    private LinearLayout llRateTitle;
    private TextView tvRate;

    /**
     * Built in initTitle from the title_container view; its back action closes the screen.
     */
    private TitleModule titlemodule;

    private String redinfo;
    private String content;
    private String sendId;
    private String uuid;
    private String teamId;

    private P2pRedDetail p2pRedDetail;

    /**
     * Uses the same extra keys as TransferMoneyDetailActivity.start. Here sendId is only checked
     * for presence before the request.
     */
    public static void start(Context context, String sendId, String content, String redinfo, String uuid, String teamId) {
        Intent intent = new Intent();
        intent.setClass(context, TransferMoneyDetailSDActivity.class);
        intent.putExtra("sendId", sendId);
        intent.putExtra("content", content);
        intent.putExtra("redinfo", redinfo);
        intent.putExtra("uuid", uuid);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }

    @Override
    protected void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("转账详情");
        titlemodule.setLeftEvent(view -> finish());
    }

    /**
     * Created on the first tap of the rate title and reused afterwards, so its text keeps the
     * AppConfig values read at that tap.
     */
    private TipsPopWindow popWindow;

    @Override
    public void initView() {
        content = getIntent().getStringExtra("content");
        redinfo = getIntent().getStringExtra("redinfo");
        sendId = getIntent().getStringExtra("sendId");
        uuid = getIntent().getStringExtra("uuid");
        teamId = getIntent().getStringExtra("teamId");
        tvStatusDesc = findViewById(R.id.tv_status_desc);
        tvMoney = findViewById(R.id.tv_money);
        userHead = findViewById(R.id.user_head);
        tvSendName = findViewById(R.id.tv_send_name);
        tvReceiveName = findViewById(R.id.tv_receive_name);
        tvSendTime = findViewById(R.id.tv_send_time);
        tvRate = findViewById(R.id.tv_rate);
        llRate = findViewById(R.id.ll_rate);
        llRateTitle = findViewById(R.id.ll_rate_title);
        llMyPaket = findViewById(R.id.ll_my);

        llMyPaket.setOnClickListener(v -> {
            startActivity(new Intent(this, MyWalletActivity2.class));
        });

        llRateTitle.setOnClickListener(v -> {
            if (popWindow == null) {
                popWindow = new TipsPopWindow(this);
                // The rate is a fraction scaled to a percentage by string concatenation. For
                // example, a rate of 0.01 becomes 1.0 and shows as "1.0%".
                popWindow.setTips(getString(R.string.transfer_rate_desc, (AppConfig.transferRate() * 100.0) + "%", (AppConfig.transferTax() + "")));
            }
            popWindow.showAs(llRateTitle);
        });


        // With no sendId, the screen shows a tip and makes no request.
        if (TextUtils.isEmpty(sendId)) {
            showTip("数据异常");
            return;
        }
        showLoading();
        HttpClient.getInstance().getSDTransferDetail(redinfo, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request only dismisses loading; the views keep their layout values and
                // no tip is shown.
                dismissLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoading();
                // Any decrypt, parse or null failure, including a null detailInfo reaching
                // dealView, ends here: the views stay unchanged and a tip says so.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = AESUtils.decryptTradeInfo(jsonObject.optString("cer"), jsonObject.optString("data"),
                            jsonObject.optString("sign"), "YOUR_TRADE_SECRET");
                    YLog.e("okhttp", data);
                    JSONObject object = new JSONObject(data);
                    TransferDetailInfo detailInfo = new Gson().fromJson(object.optString("resultData"), TransferDetailInfo.class);
                    dealView(detailInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    showTip("转账数据异常");
                }
            }
        });


    }

    /**
     * Names, avatar and signed amount are set only when the user info provider returns both
     * accounts. Time and fee are set either way. The amount is money minus rate, both parsed from
     * strings. For example, money "100" and rate "0.5" give 99.5, shown with "-" to the payer and
     * "+" to anyone else.
     */
    private void dealView(TransferDetailInfo detailInfo) {
        String faccid = detailInfo.getFaccid();
        String taccid = detailInfo.getTaccid();
        NimUserInfo payeeInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(taccid);
        NimUserInfo payerInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(faccid);
        if (payerInfo != null && payeeInfo != null) {
            tvSendName.setText(payerInfo.getName());
            tvReceiveName.setText(payeeInfo.getName());
            // The avatar is always the payee's, whichever side is viewing.
            userHead.loadBuddyAvatar(taccid);
            try {
                // Viewing as the payer, the current account matches faccid.
                if (DemoCache.getAccount().equals(faccid)) {
                    tvStatusDesc.setText("转账给 " + payeeInfo.getName());
                    double money = BigDecimalUtils.subtract(Double.parseDouble(detailInfo.getMoney()), Double.parseDouble(detailInfo.getRate())).doubleValue();
                    tvMoney.setText("-" + BigDecimalUtils.format(money));
                } else {
                    tvStatusDesc.setText("收款自 " + payerInfo.getName());
                    double money = BigDecimalUtils.subtract(Double.parseDouble(detailInfo.getMoney()), Double.parseDouble(detailInfo.getRate())).doubleValue();
                    tvMoney.setText("+" + BigDecimalUtils.format(money));
                }
            } catch (Exception e) {
            }
        }
        tvSendTime.setText(detailInfo.getCreatetime());
        // The fee is shown as received, followed by the yuan sign.
        tvRate.setText(detailInfo.getRate() + "元");
    }


    @Override
    public int initLayoutId() {
        return R.layout.activity_transfer_money_detail_sd;
    }
}
