/*
 * Gathers the app's dialogs. Fixed-text prompts go through TipDialog, a DialogFragment added to
 * the given FragmentManager, while the payment, share, privacy and loading dialogs are only
 * constructed here.
 */
package com.cyrenix.project_base.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cyrenix.project_base.witget.InputPwdDialog;
import com.cyrenix.project_base.witget.PayBottomDialog;
import com.cyrenix.project_base.witget.PrivateDialog;
import com.cyrenix.project_base.witget.ShareDialog;
import com.cyrenix.project_base.witget.ShopShareDialog;
import com.quavilio.anpin.R;

/**
 * The app's dialogs. The FragmentManager ones are shown here; the Context ones are returned
 * not yet shown (callers call show()).
 */
public class DialogUtils {

    /** The account was logged in elsewhere. */
    public static void showKickOut(FragmentManager fm, String desc) {
        // No cancel button and no listener, so OK just closes the notice.
        TipDialog.show(fm, "下线通知", desc, "确定", null, null);
    }

    public static void goSetPayDialog(FragmentManager fm, View.OnClickListener onSet) {
        // The cancel button only closes the dialog; onSet runs on the positive button alone.
        TipDialog.show(fm, null, "您还未设置零钱密码,请先设置", "去设置", "取消", onSet);
    }

    public static void goYunInvestDialog(FragmentManager fm, View.OnClickListener onInvest) {
        TipDialog.show(fm, null, "云钱包余额不足,请先充值", "去充值", "取消", onInvest);
    }

    public static void showFinish(FragmentManager fm, String msg, View.OnClickListener onOk) {
        TipDialog.show(fm, null, msg, "确定", null, onOk);
    }

    public static InputPwdDialog showInputPwdDialog(Context context, double money) {
        return new InputPwdDialog(context, money);
    }

    public static PayBottomDialog showPayDialog(Context context, boolean showBalance, String money) {
        return new PayBottomDialog(context, showBalance, money);
    }

    public static ShareDialog showShareDialog(Context context) {
        return new ShareDialog(context);
    }

    public static ShopShareDialog showShopShareDialog(Context context) {
        return new ShopShareDialog(context);
    }

    public static PrivateDialog showPrivate(Context context) {
        return new PrivateDialog(context);
    }

    /** The small non-cancelable progress dialog behind the base classes' showLoading. */
    public static Dialog loadingDialog(Context context) {
        // Back presses and outside touches do not close it; it goes away through dismiss(), as the
        // base classes' dismissLoading does.
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        return dialog;
    }

    /** A message with an OK button (which runs onOk with the button) and an optional cancel button. */
    public static class TipDialog extends DialogFragment {
        private String title, msg, ok, cancel;
        private View.OnClickListener onOk;

        /**
         * The options are kept in fields rather than fragment arguments, so only this method can
         * set them.
         */
        static void show(FragmentManager fm, String title, String msg, String ok, String cancel, View.OnClickListener onOk) {
            TipDialog dialog = new TipDialog();
            dialog.title = title;
            dialog.msg = msg;
            dialog.ok = ok;
            dialog.cancel = cancel;
            dialog.onOk = onOk;
            // Added under the tag tip_dialog; commitAllowingStateLoss lets this work even after
            // the host has saved its state, where commit() would throw.
            fm.beginTransaction().add(dialog, "tip_dialog").commitAllowingStateLoss();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A null title shows no title area.
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext()).setTitle(title).setMessage(msg);
            builder.setPositiveButton(ok, (d, which) -> {
                // onOk receives the positive button as its view; the dialog closes after the click
                // either way.
                if (onOk != null) onOk.onClick(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
            });
            // A null cancel text leaves the dialog with the OK button alone.
            if (cancel != null) builder.setNegativeButton(cancel, null);
            return builder.create();
        }
    }
}
