/*
 * Shows the wallet withdrawal notice screen. The back arrow and the confirm button both post
 * notification code 30001 through NotifyUtil and then finish, so the same signal goes out
 * whichever way the screen is left.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavilio.anpin.R;
import com.quavilio.anpin.adpter.BankAdapter;
import com.quavilio.anpin.adpter.bean.BankBean;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.cyrenix.project_base.utils.TitleModule;

import java.util.List;

public class CashOutTipActivity extends BaseActivity {
    private TitleModule titlemodule;
    private TextView tvConfirm;

    private RecyclerView mRecycleView;

    private LinearLayout llNo;
    public BankAdapter paymentModeAdapter;

    public static void start(Context context) {
        // Callers must pass an Activity, because the context is cast to Activity before starting;
        // any other Context fails with a ClassCastException.
        Intent intent = new Intent();
        intent.setClass(context, CashOutTipActivity.class);
        ((Activity) context).startActivity(intent);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_cashout_tip;
    }

    @Override
    protected void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("云钱包提现须知");
        titlemodule.setLeftEvent(v -> {
            NotifyUtil.getInstance().notifyUI(30001);
            finish();
        });
    }


    public List<BankBean> mData;

    @Override
    public void initView() {
        tvConfirm = findViewById(R.id.tv_confirm);
        // Confirm does the same as the back arrow: it posts 30001 and finishes.
        tvConfirm.setOnClickListener(view -> {
            NotifyUtil.getInstance().notifyUI(30001);
            finish();
        });
    }

}
