/*
 * Binds the three view fields of NameHaveAuthenticationActivity. Each constructor looks up every
 * view id under the source view, which by default is the window's decor view, and fails if a view
 * is missing or has the wrong type. unbind() nulls the fields again and can succeed only once.
 */
package com.quavilio.anpin.ui.activity.selfinfo;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.batman.ui.widget.UINavigationView;
import com.quavilio.anpin.R;

public class NameHaveAuthenticationActivity_ViewBinding implements Unbinder {
  private NameHaveAuthenticationActivity target;

  public NameHaveAuthenticationActivity_ViewBinding(NameHaveAuthenticationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NameHaveAuthenticationActivity_ViewBinding(NameHaveAuthenticationActivity target,
      View source) {
    this.target = target;

    target.mUinv = Utils.findRequiredViewAsType(source, R.id.uinv, "field 'mUinv'", UINavigationView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", TextView.class);
    target.mEtIdNumber = Utils.findRequiredViewAsType(source, R.id.et_id_number, "field 'mEtIdNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    NameHaveAuthenticationActivity target = this.target;
    // target is cleared by the first unbind(), so a second call finds null and throws instead of
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUinv = null;
    target.mEtName = null;
    target.mEtIdNumber = null;
  }
}
