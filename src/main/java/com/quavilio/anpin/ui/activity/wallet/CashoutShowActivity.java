/*
 * Shows the card withdrawal rules as one text block built from AppConfig: the per-withdrawal
 * minimum and maximum, a fixed fee per withdrawal plus a percentage, the daily count and the daily
 * amount cap. Nothing is fetched, so the text shows whatever AppConfig holds when the screen
 * opens.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.utils.AppConfig;
import com.cyrenix.project_base.utils.BigDecimalUtils;
import com.cyrenix.project_base.utils.TitleModule;
import com.quavilio.anpin.R;

/** The card withdrawal rules, from the app config. */
public class CashoutShowActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CashoutShowActivity.class));
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_cashout_show;
    }

    @Override
    protected void initTitle() {
        TitleModule title = new TitleModule(findViewById(R.id.title_container));
        title.setActionTitle("提现规则");
        title.setLeftEvent(v -> finish());
    }

    @Override
    public void initView() {
        TextView content = findViewById(R.id.tv_content);
        // cardRate is a fraction turned into a percent: 0.006 times 100 gives 0.6, shown as 0.6%.
        // Every amount goes through doubleTrans for display.
        content.setText("单笔提现金额: " + BigDecimalUtils.doubleTrans(AppConfig.cashOutMin()) + "元 - "
                + BigDecimalUtils.doubleTrans(AppConfig.cashOutMax()) + "元\n"
                + "提现手续费: 每笔" + BigDecimalUtils.doubleTrans(AppConfig.cardBaseTax()) + "元 + 提现金额的"
                + BigDecimalUtils.doubleTrans(BigDecimalUtils.multiply(AppConfig.cardRate(), 100)) + "%\n"
                + "每日提现次数: " + AppConfig.cardCashOutNum() + "次\n"
                + "每日提现额度: " + BigDecimalUtils.doubleTrans(AppConfig.cardCashOutMax()) + "元\n"
                + "预计次日到账");
    }
}
