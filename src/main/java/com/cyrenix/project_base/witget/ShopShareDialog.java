/*
 * Builds a dialog with no title from dialog_shop_share, pinned to the bottom of the screen at full
 * width and content height.
 */
package com.cyrenix.project_base.witget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quavilio.anpin.R;

/** Bottom sheet for a shop link: send to a friend (tv_duowu) or copy it (tv_copy). */
public class ShopShareDialog extends Dialog {

    public ShopShareDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_shop_share);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * One listener serves both tv_duowu and tv_copy; it tells the two apart by the clicked view's
     * id.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.tv_duowu).setOnClickListener(listener);
        findViewById(R.id.tv_copy).setOnClickListener(listener);
    }
}
