/*
 * Gives every screen the same start-up order and a shared loading dialog; subclasses supply the
 * layout and the view setup, and may override the status bar and title hooks.
 */
package com.cyrenix.project_base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrenix.project_base.utils.DialogUtils;
import com.cyrenix.project_base.utils.ToastUtils;

/** Base of the plain screens: content view, status bar, title, views, in that order. */
public abstract class BaseActivity extends AppCompatActivity {
    private Dialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering first puts the screen into AppManager's list before any subclass code runs;
        // onDestroy takes it out again.
        AppManager.getAppManager().addActivity(this);
        setContentView(initLayoutId());
        setStatusBarColor();
        // Title and views are set up only after setContentView, so their view lookups find the
        // inflated layout.
        initTitle();
        initView();
    }

    public abstract int initLayoutId();

    public abstract void initView();

    protected void initTitle() {
    }

    protected void setStatusBarColor() {
    }

    public void showTip(String msg) {
        ToastUtils.showMessage(msg);
    }

    public void showLoading() {
        if (isFinishing()) return;
        // The dialog is built once per activity and then reused; nothing is shown for a finishing
        // activity.
        if (loading == null) loading = DialogUtils.loadingDialog(this);
        loading.show();
    }

    public void dismissLoading() {
        if (loading != null && loading.isShowing()) loading.dismiss();
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
