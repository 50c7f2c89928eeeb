/*
 * Binds NameAuthenticationActivity's annotated fields to views found under the given root and
 * routes btn_pay clicks to onViewClicked. unbind reverses this by nulling the fields and removing
 * the click listener, and it may run only once.
 */
package com.quavilio.anpin.ui.activity.selfinfo;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.batman.ui.widget.UINavigationView;
import com.quavilio.anpin.R;
import com.quavilio.anpin.witget.MyUIClearEditText;

public class NameAuthenticationActivity_ViewBinding implements Unbinder {
    private NameAuthenticationActivity target;

    private View btnPayView;

    public NameAuthenticationActivity_ViewBinding(NameAuthenticationActivity target) {
        // Uses the window's decor view as the root, so every lookup searches the activity's whole
        // view tree.
        this(target, target.getWindow().getDecorView());
    }

    public NameAuthenticationActivity_ViewBinding(final NameAuthenticationActivity target, View source) {
        this.target = target;

        // Each required lookup fails with the quoted field description when the id is absent or
        // the view has another type, so a mismatched layout shows up at bind time.
        target.mUinv = Utils.findRequiredViewAsType(source, R.id.uinv, "field 'mUinv'", UINavigationView.class);
        target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", MyUIClearEditText.class);
        target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", MyUIClearEditText.class);
        target.mEtIdNumber = Utils.findRequiredViewAsType(source, R.id.et_id_number, "field 'mEtIdNumber'", MyUIClearEditText.class);
        View view = Utils.findRequiredView(source, R.id.btn_pay, "field 'mBtn' and method 'onViewClicked'");
        target.mBtn = Utils.castView(view, R.id.btn_pay, "field 'mBtn'", Button.class);
        // The raw view is kept so that unbind can detach the listener from the same instance.
        btnPayView = view;
        // ButterKnife's debouncing listener ignores a repeat click that arrives before the
        // previous one has been handled, so quick double taps call onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
        target.llPhone = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
        target.llNumber = Utils.findRequiredViewAsType(source, R.id.ll_number, "field 'llNumber'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        NameAuthenticationActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUinv = null;
        target.mEtName = null;
        target.mEtPhone = null;
        target.mEtIdNumber = null;
        target.mBtn = null;
        target.llName = null;
        target.llPhone = null;
        target.llNumber = null;

        btnPayView.setOnClickListener(null);
        btnPayView = null;
    }
}
