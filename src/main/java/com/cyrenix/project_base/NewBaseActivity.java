/*
 * Adapts BaseActivity for ButterKnife screens, whose views are bound before initViews and loadData
 * run.
 */
package com.cyrenix.project_base;

import android.os.Bundle;

import butterknife.ButterKnife;

/** Base of the ButterKnife screens: content view, bindings, views, data. */
public abstract class NewBaseActivity extends BaseActivity {
    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate because that call already reaches initView and loadData; if
        // it were set later, loadData would get null.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initLayoutId() {
        return getLayoutId();
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        initViews();
        loadData(savedState);
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void loadData(Bundle savedInstanceState);
}
