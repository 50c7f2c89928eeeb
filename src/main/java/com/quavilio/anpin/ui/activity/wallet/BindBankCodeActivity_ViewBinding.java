/*
 * Finds the required ll_phone LinearLayout in a view tree and stores it on BindBankCodeActivity,
 * then clears it again through Butter Knife's Unbinder.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavilio.anpin.R;

public class BindBankCodeActivity_ViewBinding implements Unbinder {
    private BindBankCodeActivity target;

    public BindBankCodeActivity_ViewBinding(BindBankCodeActivity target) {
        // With no source view given, the search runs in the window's decor view, so the activity's
        // content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public BindBankCodeActivity_ViewBinding(BindBankCodeActivity target, View source) {
        this.target = target;

        // Throws, naming the field, if R.id.ll_phone is missing or is not a LinearLayout.
        target.ll_phone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'll_phone'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BindBankCodeActivity target = this.target;
        // A second unbind is rejected because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ll_phone = null;
    }
}
