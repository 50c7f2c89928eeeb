/*
 * Shows a user's completed real-name verification as read-only text. start() puts a
 * RealNameAuthResult into the launching Intent under the key "result". loadData() reads it back
 * and fills the name and ID-number views, which ButterKnife binds through the @BindView fields.
 */
package com.quavilio.anpin.ui.activity.selfinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.batman.ui.widget.UINavigationView;
import com.quavilio.anpin.R;
import com.cyrenix.project_base.NewBaseActivity;
import com.cyrenix.project_base.http.result.RealNameAuthResult;

public class NameHaveAuthenticationActivity extends NewBaseActivity {
    @BindView(R.id.uinv)
    UINavigationView mUinv;
    @BindView(R.id.et_name)
    TextView mEtName;
    @BindView(R.id.et_id_number)
    TextView mEtIdNumber;

    private RealNameAuthResult mResult;

    public static void start(Context mContext, RealNameAuthResult result) {
        Intent intent = new Intent();
        intent.setClass(mContext, NameHaveAuthenticationActivity.class);
        intent.putExtra("result", result);
        mContext.startActivity(intent);
    }

    @Override
    public void initViews() {
        mUinv.setNavigationTitle("认证信息");
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // If the extra is missing, mResult stays null and both views keep whatever text the layout
        // gives them.
        mResult = (RealNameAuthResult) getIntent().getSerializableExtra("result");
        if (mResult != null) {
            mEtName.setText(mResult.realname);
            mEtIdNumber.setText(mResult.idcard);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.acvivity_auth_have;
    }

}
