/*
 * Wraps a title bar view that is already inflated and looks up its four child views once in the
 * constructor. The other methods then set their text, colours, icons, visibility and click
 * listeners. The left side is one TextView whose compound drawable acts as the back icon, so icon
 * and text share one visibility and one listener. Setting the right text or the right icon also
 * makes that view visible, and a single listener serves both right views.
 */
package com.cyrenix.project_base.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavilio.anpin.R;

/**
 * Drives the shared title bar (layout_title, included as title_container): a back control on the
 * left, the title, and a right text or right icon (hidden until set).
 */
public class TitleModule {
    private final View container;
    private final TextView left;
    private final TextView title;
    private final TextView rightText;
    private final ImageView rightIcon;

    /**
     * The container must hold all four ids. A missing id leaves a null field that throws on first
     * use.
     */
    public TitleModule(View container) {
        this.container = container;
        left = container.findViewById(R.id.tv_title_left);
        title = container.findViewById(R.id.tv_title);
        rightText = container.findViewById(R.id.tv_title_right);
        rightIcon = container.findViewById(R.id.iv_title_right);
    }

    /** Which parts show: left icon, left text (both are the one back control), title, right text, right icon. */
    public void initActionMode(boolean leftIcon, boolean leftText, boolean showTitle, boolean showRightText, boolean showRightIcon) {
        // Either left flag shows the whole left view, because icon and text cannot be shown or
        // hidden apart.
        left.setVisibility(leftIcon || leftText ? View.VISIBLE : View.GONE);
        title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        rightText.setVisibility(showRightText ? View.VISIBLE : View.GONE);
        rightIcon.setVisibility(showRightIcon ? View.VISIBLE : View.GONE);
    }

    public void setActionTitle(String text) {
        title.setText(text);
    }

    /**
     * Colours the title, left and right texts. The right icon is not changed.
     */
    public void setActionTitleColor(int color) {
        title.setTextColor(color);
        left.setTextColor(color);
        rightText.setTextColor(color);
    }

    public void setMainBackgroud(int colorRes) {
        container.setBackgroundResource(colorRes);
    }

    /**
     * Sets the drawable on the start side of the left text; 0 removes it.
     */
    public void setActionLeftIcon(int drawableRes) {
        left.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void showActionLeftIcon(boolean show) {
        left.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setActionRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
    }

    public void setActionRightIcon(int drawableRes) {
        rightIcon.setImageResource(drawableRes);
        rightIcon.setVisibility(View.VISIBLE);
    }

    public void setLeftEvent(View.OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setRightEvent(View.OnClickListener listener) {
        rightText.setOnClickListener(listener);
        rightIcon.setOnClickListener(listener);
    }
}
