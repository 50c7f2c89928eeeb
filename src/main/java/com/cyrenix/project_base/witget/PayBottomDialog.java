package com.cyrenix.project_base.witget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quavilio.anpin.R;

/** Bottom sheet to choose how to pay: change wallet, cloud wallet (the balance rows) or bank card. */
public class PayBottomDialog extends Dialog {
    private final View[] rows;

    public PayBottomDialog(Context context, boolean showBalance, String money) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay_bottom);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.tv_pay_money)).setText("¥" + money);
        rows = new View[]{findViewById(R.id.fl_change), findViewById(R.id.fl_change3), findViewById(R.id.fl_bank)};
        if (showBalance) showBanlancePay();
    }

    /** Shows the two balance rows (hidden by default). */
    public void showBanlancePay() {
        rows[0].setVisibility(View.VISIBLE);
        rows[1].setVisibility(View.VISIBLE);
    }

    /** The listener gets the row tapped (fl_change, fl_change3 or fl_bank). */
    public void setOnClickListener(View.OnClickListener listener) {
        for (View row : rows) row.setOnClickListener(listener);
    }
}
