// Stand-in for the title bar view (com.batman.ui.widget.UINavigationView) of a UI library that no registry serves.
package com.batman.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Title bar: a back control that finishes the hosting Activity, and a title. */
public class UINavigationView extends LinearLayout {
    private final TextView title;

    public UINavigationView(Context context) {
        this(context, null);
    }

    public UINavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        TextView back = new TextView(context);
        back.setText("‹ 返回");
        back.setTextSize(15);
        back.setTextColor(Color.parseColor("#333333"));
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(v -> {
            Activity activity = activity();
            if (activity != null) activity.finish();
        });
        addView(back);
        title = new TextView(context);
        title.setTextSize(17);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setNavigationTitle(String text) {
        title.setText(text);
    }

    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return (Activity) (c instanceof Activity ? c : null);
    }
}
