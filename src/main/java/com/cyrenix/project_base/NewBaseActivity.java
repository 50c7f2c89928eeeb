package com.cyrenix.project_base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrenix.project_base.utils.DialogUtils;
import com.cyrenix.project_base.utils.ToastUtils;

import butterknife.ButterKnife;

/** Base of the ButterKnife screens: content view, bindings, views, data. */
public abstract class NewBaseActivity extends AppCompatActivity {
    private Dialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
        loadData(savedInstanceState);
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void loadData(Bundle savedInstanceState);

    public void showTip(String msg) {
        ToastUtils.showMessage(msg);
    }

    public void showLoading() {
        if (isFinishing()) return;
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
