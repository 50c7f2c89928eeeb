/*
 * Shows one cloud-wallet bill passed as the Serializable extra "billBean": an icon or the
 * counterparty's avatar, the signed amount, the balance before and after, the type, the order
 * number and the time. start puts the bill into the intent. initView reads it back, finishes with
 * a tip if it is absent, looks up the views, and then calls initData to fill them. An ioFlag of
 * "01" marks money going out; this drives both the sign and the balance-before calculation.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.quavilio.anpin.R;
import com.quavilio.anpin.ui.activity.FriendInfoActivity;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.bean.YunBillInfo;
import com.cyrenix.project_base.utils.BigDecimalUtils;
import com.cyrenix.project_base.utils.GlideUtil;
import com.cyrenix.project_base.utils.TitleModule;

public class YunBillDetailActivity extends BaseActivity {

    private TitleModule titlemodule;

    /**
     * The key "billBean" must match the one read in initView.
     */
    public static void start(Context ctx, YunBillInfo.BillInfo mybillBean) {
        Intent intent = new Intent();
        intent.setClass(ctx, YunBillDetailActivity.class);
        intent.putExtra("billBean", mybillBean);
        ctx.startActivity(intent);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_yun_bill_detail;
    }

    @Override
    protected void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("账单详情");
        titlemodule.setLeftEvent((v) -> finish());
    }

    @Override
    public void initView() {
        mybillBean = (YunBillInfo.BillInfo) getIntent().getSerializableExtra("billBean");
        // With no bill, the tip "Bill error" is shown and the screen closes. The return keeps
        // initData from dereferencing the null bill.
        if (mybillBean == null) {
            showTip("账单异常");
            finish();
            return;
        }
        ivTop = findViewById(R.id.iv_top);
        tvMoney = findViewById(R.id.tv_money);
        tvBefore = findViewById(R.id.tv_before);
        tvAfter = findViewById(R.id.tv_after);
        tvType = findViewById(R.id.tv_type);
        tvOrder = findViewById(R.id.tv_order);
        tvTime = findViewById(R.id.tv_time);
        initData();
    }

    private ImageView ivTop;
    private TextView tvMoney, tvBefore, tvAfter;
    private TextView tvType, tvOrder, tvTime;

    private YunBillInfo.BillInfo mybillBean;

    private void initData() {
        // Types 1 and 2 each get their own drawable, 5 and 6 share one, and 3 and 4 show the
        // counterparty's avatar. Any other value keeps the layout's default image.
        if (mybillBean.getTransType() == 1) {
            ivTop.setImageResource(R.drawable.icon_bill_chongzhi);
        } else if (mybillBean.getTransType() == 2) {
            ivTop.setImageResource(R.drawable.icon_bill_tixian);
        } else if (mybillBean.getTransType() == 3 || mybillBean.getTransType() == 4) {
            // If the provider returns null, no avatar loads, but tapping the image still opens
            // FriendInfoActivity for that account.
            NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(mybillBean.getToAccid());
            if (userInfo != null) {
                GlideUtil.loadCircleImage(this, userInfo.getAvatar(), ivTop);
            }

            ivTop.setOnClickListener((v) -> {
                FriendInfoActivity.start(this, mybillBean.getToAccid());
            });
        } else if (mybillBean.getTransType() == 5 || mybillBean.getTransType() == 6) {
            ivTop.setImageResource(R.drawable.icon_bill_gouwu);
        }
        // "01" gives "-" and every other flag gives "+". For example, flag "01" with amount
        // "20.00" shows "-20.00元".
        tvMoney.setText((mybillBean.getIoFlag().equals("01") ? "-" : "+") + mybillBean.getActAmt() + "元");

        try {
            // Outgoing money is added back to the after-balance, and incoming money is subtracted.
            // For example, flag "01", after "80.00", amount "20.00" gives 100.0; any other flag
            // with the same numbers gives 60.0. If either string cannot be parsed, the exception
            // is caught and tvBefore keeps its layout text.
            double before = mybillBean.getIoFlag().equals("01") ? BigDecimalUtils.add(Double.parseDouble(mybillBean.getActBalAft()), Double.parseDouble(mybillBean.getActAmt())) : BigDecimalUtils.subtract(Double.parseDouble(mybillBean.getActBalAft()), Double.parseDouble(mybillBean.getActAmt()));
            tvBefore.setText(before + "元");
        } catch (Exception e) {

        }

        // The after-balance is shown as the raw string, while the before-balance is a double and
        // prints like "100.0".
        tvAfter.setText(mybillBean.getActBalAft() + "元");
        tvType.setText(mybillBean.getTransName());
        tvOrder.setText(mybillBean.getTradeno());
        tvTime.setText(mybillBean.getTransTime());
    }


}
