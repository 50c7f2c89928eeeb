/*
 * Wraps one padded white TextView in a content-sized PopupWindow with a translucent dark
 * background; setTips replaces its text and showAs drops the window below the anchor.
 */
package com.quavilio.anpin.witget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A small dark tip shown under an anchor view; a tap outside closes it. */
public class TipsPopWindow extends PopupWindow {
    private final TextView tvTips;

    public TipsPopWindow(Context context) {
        super(context);
        tvTips = new TextView(context);
        // 10 dp in pixels: density 2.0 gives 20 px on every side.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        tvTips.setPadding(pad, pad, pad, pad);
        tvTips.setTextColor(Color.WHITE);
        // The one-argument setTextSize takes scaled pixels (sp).
        tvTips.setTextSize(13);
        setContentView(tvTips);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xE6333333));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setTips(String tips) {
        tvTips.setText(tips);
    }

    public void showAs(View anchor) {
        showAsDropDown(anchor);
    }
}
