/*
 * Shows whether a top-up succeeded. start passes the amount and the trade number, and initViews
 * reads them back out. loadData binds the views, wires the confirm button and queries the payment
 * status for that trade number. The result panel is made visible only in showPayView, which runs
 * only when the query succeeds; it chooses the icon and texts from isPaid. The confirm button
 * sends event 30001 and closes the screen.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilio.anpin.R;
import com.cyrenix.project_base.NewBaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.PayStatusResult;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.cyrenix.project_base.utils.TitleModule;

import okhttp3.Call;

public class PayResultActivity extends NewBaseActivity {
    private TitleModule titlemodule;
    private LinearLayout llResult;
    private ImageView ivResult;
    private TextView tvResultDesc,tvResultDesc2,tvMoney,tvSure;
    /**
     * mOrderInfo carries the trade number that reqPayStatus queries, and mMoney is only used in
     * the success text.
     */
    private String mMoney,mOrderInfo;

    public static void start(Context context, String money, String orderInfo) {
        Intent intent = new Intent();
        intent.setClass(context, PayResultActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("orderInfo", orderInfo);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_restult;
    }

    @Override
    public void initViews() {
        mMoney = getIntent().getStringExtra("money");
        mOrderInfo = getIntent().getStringExtra("orderInfo");
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("支付结果");
        titlemodule.setLeftEvent(v->finish());
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        llResult = findViewById(R.id.ll_result);
        ivResult = findViewById(R.id.iv_result);
        tvResultDesc = findViewById(R.id.tv_result_desc);
        tvResultDesc2 = findViewById(R.id.tv_result_desc2);
        tvMoney = findViewById(R.id.tv_money);
        tvSure = findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Event 30001 is the same code sent after a confirmed card payment, so other
                // screens can refresh before this one closes.
                NotifyUtil.getInstance().notifyUI(30001);
                finish();
            }
        });
        reqPayStatus(mOrderInfo); //支付状态查询
    }

    /**
     * 支付状态查询
     * @param tradeno
     */
    public void reqPayStatus(String tradeno) {
        // Loading is dismissed on both outcomes, but only a successful query leads to showPayView.
        showLoading();
        HttpClient.getInstance().reqPayStatus(tradeno, new HttpCallBack<PayStatusResult>() {
            @Override
            public void onSuccess(PayStatusResult result, int id) {
                dismissLoading();
                showPayView(result.isPaid()); //支付成功或失败
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                dismissLoading();
            }
        });
    }

    private void showPayView(boolean isSuccess) {
        llResult.setVisibility(View.VISIBLE);
        // One flag picks the icon, the heading and the amount line. For example, with mMoney "100"
        // a paid result reads 成功充值100元, while an unpaid result shows the contact-support line
        // instead.
        ivResult.setBackgroundResource(isSuccess ? R.drawable.icon_pay_success : R.drawable.icon_failed);
        tvResultDesc.setText(isSuccess? "支付成功" : "支付失败");
        tvMoney.setText(isSuccess? "成功充值"+mMoney+"元" : "如已经充值,请联系官方客服");
    }

}
