/*
 * Builds a dialog with no title from dialog_private and lets the caller attach a click listener to
 * tv_agree, tv_defend, tv_private and tv_user. Clicks do not dismiss the dialog by themselves, so
 * closing it is up to those listeners.
 */
package com.cyrenix.project_base.witget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.quavilio.anpin.R;

/** First-run privacy notice: agree, decline, and links to the privacy policy and user agreement. */
public class PrivateDialog extends Dialog {

    public PrivateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_private);
        // The back key and outside taps cannot close it, so the user has to choose an option.
        setCancelable(false);
    }

    public void setAgreeOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.tv_agree).setOnClickListener(listener);
    }

    public void setDefendOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.tv_defend).setOnClickListener(listener);
    }

    public void setPrivateOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.tv_private).setOnClickListener(listener);
    }

    public void setUserOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.tv_user).setOnClickListener(listener);
    }
}
