/*
 * Shows the state of a chat money transfer and lets the receiver claim it. initView reads five
 * intent extras and requests the status: the one-to-one endpoint when teamId is empty, the group
 * endpoint otherwise. Each reply is decrypted and its code mapped to a RedPacketStatus, which is
 * stored under uuid and broadcast before initBottom fills the views from the same JSON. The claim
 * button posts a claim on the matching endpoint, then requests the status again so the screen
 * redraws. Loading is shown before a request and dismissed in every status callback and claim
 * error.
 */
package com.quavilio.anpin.ui.activity.redpacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.quavilio.anpin.R;
import com.quavilio.anpin.adpter.bean.P2pRedDetail;
import com.quavilio.anpin.ui.activity.wallet.MyWalletActivity2;
import com.quavilio.anpin.uikit.DemoCache;
import com.zhy.http.okhttp.callback.StringCallback;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.dao.RedPacketStatusDao;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.RedPacketStatus;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.cyrenix.project_base.utils.AESUtils;
import com.cyrenix.project_base.utils.DialogUtils;
import com.cyrenix.project_base.utils.SystemBarTintManager;
import com.cyrenix.project_base.utils.ToastUtils;
import com.cyrenix.project_base.utils.YLog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转账详情
 */
public class TransferMoneyDetailActivity extends BaseActivity {

    private ImageView ivFinish;//关闭按钮
    private TextView tvStatusDesc;//状态描述
    private TextView tvMoney;//金额
    private ImageView ivStatus;//状态
    private TextView tvSendTime;//发送时间
    private LinearLayout llReceiveTime;//领取时间
    private TextView tvReceiveTime;//领取时间
    private TextView tvReceiveMoney;//领取钱
    private TextView tvShowBalance;//立即查看余额
    private TextView tvTip;//提示信息

    /**
     * Transfer token sent with every status and claim request on both endpoints.
     */
    private String redinfo;
    private String content;
    /**
     * Sender's account: initBottom compares it with DemoCache.getAccount() to choose sender or
     * receiver wording. The one-to-one claim also uses it as the P2P session for the tip message.
     */
    private String sendId;
    private String uuid;
    /**
     * Null or empty selects the one-to-one status and claim calls; any other value selects the
     * group calls.
     */
    private String teamId;

    /**
     * Set only by initBottom from resultData; null until a status reply parses.
     */
    private P2pRedDetail p2pRedDetail;

    /**
     * Stores the five values as string extras under the keys initView reads back. A null sendId
     * makes initView stop before any request.
     */
    public static void start(Context context, String sendId, String content, String redinfo, String uuid, String teamId) {
        Intent intent = new Intent();
        intent.setClass(context, TransferMoneyDetailActivity.class);
        intent.putExtra("sendId", sendId);
        intent.putExtra("content", content);
        intent.putExtra("redinfo", redinfo);
        intent.putExtra("uuid", uuid);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }

    /**
     * Asks for dark status icons on every API level. On API 19–20 a white tint view is drawn, and
     * from 21 the window colour is set to white. Below 19 neither branch runs.
     */
    @Override
    protected void setStatusBarColor() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        //应用浅色主题
        tintManager.changStatusIconCollor(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //设置状态栏
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.white);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    public void initView() {
        content = getIntent().getStringExtra("content");
        redinfo = getIntent().getStringExtra("redinfo");
        sendId = getIntent().getStringExtra("sendId");
        uuid = getIntent().getStringExtra("uuid");
        teamId = getIntent().getStringExtra("teamId");
        ivFinish = findViewById(R.id.iv_finish);
        tvStatusDesc = findViewById(R.id.tv_status_desc);
        tvMoney = findViewById(R.id.tv_money);
        ivStatus = findViewById(R.id.iv_status_desc);
        tvSendTime = findViewById(R.id.tv_send_time);
        llReceiveTime = findViewById(R.id.ll_receive_time);
        tvReceiveTime = findViewById(R.id.tv_receive_time);
        tvReceiveMoney = findViewById(R.id.tv_receive_money);
        tvShowBalance = findViewById(R.id.tv_show_balance);
        tvTip = findViewById(R.id.tv_tips);

        ivFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Claim button, shown by initBottom only to the receiver of a pending transfer.
        tvReceiveMoney.setOnClickListener(v -> receiveMoney());
        tvShowBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              startActivity(new Intent(TransferMoneyDetailActivity.this,MyWalletActivity2.class));
            }

        });

        // initBottom calls sendId.equals, so with no sendId the screen shows a tip and requests
        // nothing.
        if (TextUtils.isEmpty(sendId)){
            showTip("数据异常");
            return;
        }
        // Dismissed only by the status callbacks of the request chosen below.
        showLoading();
        if (TextUtils.isEmpty(teamId)){
            reqDetail();
        }else{
            reqDetailGroup();
        }

    }

    /**
     * Claims the transfer, then redraws through a status request. On success the loading shown
     * here stays up until the status reply dismisses it. On failure it is dismissed with a toast
     * and the views stay as they were.
     */
    private void receiveMoney() {
        showLoading();
        if (TextUtils.isEmpty(teamId)){
            HttpClient.getInstance().getP2pYunRed(sendId,redinfo, new HttpCallBack<String>() {
                @Override
                public void onSuccess(String s, int id) {
                    // Event 100001 with the uuid is sent after a claim and again after each status
                    // refresh.
                    NotifyUtil.getInstance().notifyUI(100001, uuid);
                    // Only the one-to-one branch builds a local tip message for the sender's P2P
                    // session. Push is disabled, and the message is handed over as event 100003.
                    IMMessage message = MessageBuilder.createTipMessage(sendId, SessionTypeEnum.P2P);
                    message.setContent("转账已接收");
                    CustomMessageConfig config = new CustomMessageConfig();
                    config.enablePush = false;
                    message.setConfig(config);
                    NotifyUtil.getInstance().notifyUI(100003, message);
                    reqDetail();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    dismissLoading();
                    ToastUtils.showMessage("转账收取失败");
                }
            });
        }else{
            HttpClient.getInstance().getPersonnalYunRed(sendId,teamId,redinfo, new HttpCallBack<String>() {
                @Override
                public void onSuccess(String s, int id) {
                    NotifyUtil.getInstance().notifyUI(100001, uuid);
                    reqDetailGroup();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Unlike the one-to-one branch, this one first runs the callback's own onError
                    // before dismissing.
                    super.onError(call, e, id);
                    dismissLoading();
                    ToastUtils.showMessage("转账收取失败");

                }
            });
        }
    }

    /**
     * Group version of reqDetail: it queries by teamId and redinfo, and its reply handling is the
     * same.
     */
    private void reqDetailGroup() {
        HttpClient.getInstance().getPersonnalYunRedStatus(teamId,redinfo, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                ToastUtils.showMessage("转账状态异常");
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoading();
                // An empty body is treated like a failed request.
                if (TextUtils.isEmpty(response)) {
                    ToastUtils.showMessage("转账状态异常");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply is an envelope of cer, data and sign fields. decryptTradeInfo
                    // turns them into the JSON string parsed below.
                    String data = AESUtils.decryptTradeInfo(jsonObject.optString("cer"), jsonObject.optString("data"),
                            jsonObject.optString("sign"), "YOUR_TRADE_SECRET");
                    YLog.e("okhttp", data);

                    JSONObject object = new JSONObject(data);
                    int code = object.optInt("code");

                    // Code 415 shows a dialog whose button closes the screen. Code 10138 only
                    // toasts. Neither stores a status nor changes the views.
                    if (code == 415) {
                        DialogUtils.showFinish(getSupportFragmentManager(), object.optString("msg"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        return;
                    }
                    if (code == 10138) {
                        ToastUtils.showMessage("转账状态异常");
                        return;
                    }
                    // Any other code is mapped, stored under uuid and announced before the views
                    // are drawn from the same object.
                    RedPacketStatus status = RedPacketStatus.valueOf(code);
                    RedPacketStatusDao.getInstance().updateStatus(uuid, status);
                    NotifyUtil.getInstance().notifyUI(100001, uuid);
                    initBottom(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showMessage("转账状态异常");
                }
            }
        });
    }


    /**
     * One-to-one status lookup by redinfo alone, parsed the same way as reqDetailGroup.
     */
    private void reqDetail() {
        HttpClient.getInstance().getP2pYunRedStatus(redinfo, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoading();
                ToastUtils.showMessage("转账状态异常");
            }

            @Override
            public void onResponse(String response, int id) {
                dismissLoading();
                if (TextUtils.isEmpty(response)) {
                    ToastUtils.showMessage("转账状态异常");
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String data = AESUtils.decryptTradeInfo(jsonObject.optString("cer"), jsonObject.optString("data"),
                            jsonObject.optString("sign"), "YOUR_TRADE_SECRET");
                    YLog.e("okhttp", data);

                    JSONObject object = new JSONObject(data);
                    int code = object.optInt("code");

                    if (code == 415) {
                        DialogUtils.showFinish(getSupportFragmentManager(), object.optString("msg"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        return;
                    }
                    if (code == 10138) {
                        ToastUtils.showMessage("转账状态异常");
                        return;
                    }
                    RedPacketStatus status = RedPacketStatus.valueOf(code);
                    RedPacketStatusDao.getInstance().updateStatus(uuid, status);
                    NotifyUtil.getInstance().notifyUI(100001, uuid);
                    initBottom(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showMessage("转账状态异常");
                }
            }
        });


    }

    /**
     * Maps the code again and reads resultData into p2pRedDetail. If resultData yields null, only
     * a tip is shown. Example: a code mapping to UNRECEIVE, viewed by someone other than sendId,
     * gives the wait icon, the "awaiting your receipt" text, a visible tip and a visible claim
     * button. The same code viewed by the sender shows the waiting-for-other-side text and no
     * button. A status outside the three groups leaves icon, description and buttons as the layout
     * set them.
     */
    private void initBottom(JSONObject object) {
        RedPacketStatus status = RedPacketStatus.valueOf(object.optInt("code"));
        p2pRedDetail = new Gson().fromJson(object.optString("resultData"), P2pRedDetail.class);
        if (p2pRedDetail == null) {
            showTip("转账数据异常");
            return;
        }
        // One-to-one transfers show getMoney, group transfers show getTotalfee.
        tvMoney.setText(TextUtils.isEmpty(teamId)?p2pRedDetail.getMoney()+"":p2pRedDetail.getTotalfee()+"");
        tvSendTime.setText(p2pRedDetail.getCreatetime());
        // Hidden first; only the pending branch, for the receiver, shows it again.
        tvTip.setVisibility(View.INVISIBLE);
        // NONE is drawn the same as received. The balance link is offered only to the receiver.
        if (status == RedPacketStatus.RECEIVE2 || status == RedPacketStatus.RECEIVE || status == RedPacketStatus.NONE) {
            ivStatus.setImageResource(R.drawable.icon_receive_success);
            tvStatusDesc.setText(sendId.equals(DemoCache.getAccount()) ? "对方已收款" : "您已收款");
            llReceiveTime.setVisibility(View.VISIBLE);
            tvReceiveTime.setText(p2pRedDetail.getEndtime());
            tvShowBalance.setVisibility(sendId.equals(DemoCache.getAccount()) ? View.GONE : View.VISIBLE);
            tvReceiveMoney.setVisibility(View.GONE);
        } else if (status == RedPacketStatus.UNRECEIVE2 || status == RedPacketStatus.UNRECEIVE) {
            ivStatus.setImageResource(R.drawable.icon_receive_wait);
            tvStatusDesc.setText(sendId.equals(DemoCache.getAccount()) ? "等待对方收款" : "待您收款");
            llReceiveTime.setVisibility(View.GONE);
            if (!sendId.equals(DemoCache.getAccount())){
                tvTip.setVisibility(View.VISIBLE);
            }
            tvShowBalance.setVisibility(View.GONE);
            tvReceiveMoney.setVisibility(sendId.equals(DemoCache.getAccount()) ? View.GONE : View.VISIBLE);
        } else if (status == RedPacketStatus.EXPIRE2 || status == RedPacketStatus.EXPIRE) {//已过期
            ivStatus.setImageResource(R.drawable.icon_receive_expire);
            tvStatusDesc.setText("转账已过期");
            llReceiveTime.setVisibility(View.GONE);
            tvShowBalance.setVisibility(View.GONE);
            tvReceiveMoney.setVisibility(View.GONE);
        }

    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_transfer_money_detail;
    }
}
