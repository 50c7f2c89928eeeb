/*
 * Builds a payment password dialog with no title from dialog_input_pwd. It shows the amount
 * formatted by BigDecimalUtils with a yuan sign. Callers set the description and register a
 * completion listener, which is passed straight to the VerifyCodeView. They read the typed digits
 * with getPwd.
 */
package com.cyrenix.project_base.witget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrenix.project_base.utils.BigDecimalUtils;
import com.quavilio.anpin.R;

/** Pay-password dialog: a line of text, the amount, and a six-digit VerifyCodeView. */
public class InputPwdDialog extends Dialog {
    private final TextView tvDesc;
    private final VerifyCodeView codeView;

    public InputPwdDialog(Context context, double money) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_pwd);
        tvDesc = findViewById(R.id.tv_desc);
        ((TextView) findViewById(R.id.tv_money)).setText("¥" + BigDecimalUtils.format(money));
        codeView = findViewById(R.id.verify_code_view);
        // Focusing the hidden field and forcing the keyboard visible let typing start as soon as
        // the dialog appears.
        codeView.getEdit().requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setDesc(String desc) {
        tvDesc.setText(desc);
    }

    public String getPwd() {
        return codeView.getEditContent();
    }

    public void setInputCompleteListener(VerifyCodeView.InputCompleteListener listener) {
        codeView.setInputCompleteListener(listener);
    }
}
