/*
 * Connects the activity's navigation bar and card list fields to views in its layout, and clears
 * them again. The one-argument constructor searches the window's decor view, while the
 * two-argument one accepts any root view. unbind nulls both fields and the stored target, so
 * calling it a second time throws IllegalStateException.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.batman.ui.widget.UINavigationView;
import com.quavilio.anpin.R;

public class UserBankCards2Activity_ViewBinding implements Unbinder {
  private UserBankCards2Activity target;

  public UserBankCards2Activity_ViewBinding(UserBankCards2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserBankCards2Activity_ViewBinding(UserBankCards2Activity target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the id is missing or the view has
    // another type.
    target.mUinv = Utils.findRequiredViewAsType(source, R.id.uinv, "field 'mUinv'", UINavigationView.class);
    target.rvBankCard = Utils.findRequiredViewAsType(source, R.id.rv_bankCard, "field 'rvBankCard'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UserBankCards2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUinv = null;
    target.rvBankCard = null;
  }
}
