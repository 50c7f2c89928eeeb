/*
 * Fragment counterpart of BaseActivity: inflates the layout, lets subclasses fill it, and keeps
 * the host activity for toasts and for a loading dialog that lives as long as the view.
 */
package com.cyrenix.project_base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyrenix.project_base.utils.DialogUtils;
import com.cyrenix.project_base.utils.ToastUtils;

/** Base of the tabs: inflates initLayout(), then initTitle(root) and initView(root). */
public abstract class BaseFragment extends Fragment {
    protected Activity context;
    private Dialog loading;

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        // Set here so that showLoading has an activity; before attach it is null and showLoading
        // does nothing.
        context = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(initLayout(), container, false);
        // Both hooks run before root is returned, while getView() is still null, so they must look
        // views up through root.
        initTitle(root);
        initView(root);
        return root;
    }

    public abstract int initLayout();

    public void initTitle(View root) {
    }

    public abstract void initView(View root);

    public void showTip(String msg) {
        ToastUtils.showMessage(msg);
    }

    public void showLoading() {
        if (context == null || context.isFinishing()) return;
        if (loading == null) loading = DialogUtils.loadingDialog(context);
        loading.show();
    }

    public void dismissLoading() {
        if (loading != null && loading.isShowing()) loading.dismiss();
    }

    @Override
    public void onDestroyView() {
        dismissLoading();
        // Dropping the dialog makes the next view build a fresh one.
        loading = null;
        super.onDestroyView();
    }
}
