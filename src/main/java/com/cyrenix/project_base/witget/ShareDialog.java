/*
 * Builds a dialog with no title from dialog_share, pinned to the bottom of the screen at full
 * width. One listener is attached to both options, so it must tell them apart by the clicked
 * view's id.
 */
package com.cyrenix.project_base.witget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quavilio.anpin.R;

/** Bottom sheet: share to WeChat (ll_share_wx) or save (ll_share_save). */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The hidden row keeps its listener but can no longer be tapped.
     */
    public void hideSave() {
        findViewById(R.id.ll_share_save).setVisibility(View.GONE);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.ll_share_wx).setOnClickListener(listener);
        findViewById(R.id.ll_share_save).setOnClickListener(listener);
    }
}
