/*
 * Sets the wallet pay password by asking for it twice in a code-entry view. The first complete
 * entry is stored in payPwd and the field is cleared for a confirmation. The second complete entry
 * goes to setPay, which either resets both steps on a mismatch or sends the password to the
 * server. On success the cached user info is marked as having a pay password and saved back under
 * yx_user_info before the screen closes. On failure the flow starts again from the first entry.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.quavilio.anpin.R;
import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.utils.SPUtils;
import com.cyrenix.project_base.utils.TitleModule;
import com.cyrenix.project_base.witget.VerifyCodeView;

import okhttp3.Call;

public class SetPayPwdActivity extends BaseActivity {

    private TitleModule titlemodule;
    private VerifyCodeView verifyCodeView;
    private TextView tvDesc;
    /**
     * While this is null or empty, the next completed entry counts as the first one; reset sets it
     * back to "".
     */
    private String payPwd;

    public static void start(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, SetPayPwdActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("设置零钱密码");
        titlemodule.setLeftEvent(v->finish());
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_set_pay_pwd;
    }

    @Override
    public void initView() {
        tvDesc = this.findViewById(R.id.tv_desc);
        verifyCodeView = this.findViewById(R.id.verify_code_view);
        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // isEmpty treats both the initial null and the "" left by reset as the first step,
                // so either state starts the two-step entry over.
                if (TextUtils.isEmpty(payPwd)) {
                    payPwd = verifyCodeView.getEditContent();
                    // Clearing the field lets the same view collect the confirmation.
                    verifyCodeView.getEdit().setText("");
                    tvDesc.setText("请再次确认零钱密码");
                } else {
                    setPay(verifyCodeView.getEditContent());
                }
            }
            @Override
            public void invalidContent() {
            }
        });
    }

    public void reset() {
        payPwd = "";
        tvDesc.setText("请输入零钱密码");
        verifyCodeView.getEdit().setText("");
    }

    public void setPay(String edit) {
        // The value captured at the first entry is the one that gets sent. On a mismatch, reset
        // returns to the first step before the tip is shown.
        if (!edit.equals(payPwd)) {
            reset();
            showTip("两次输入不一致,请重新设置");
        } else {
            showLoading();
            HttpClient.getInstance().setPaypwd(payPwd, new HttpCallBack<String>() {
                @Override
                public void onSuccess(String result, int id) {
                    // Updates the stored copy so later reads of the cached user see the flag
                    // without a new request. Each null check skips the update when no user is
                    // cached.
                    YxUserInfo yxUserInfo = AppClient.getYxUserInfo();
                    if (yxUserInfo != null){
                        YxUserInfo.YxuserBean yxuser = yxUserInfo.getYxuser();
                        if (yxuser != null){
                            yxuser.setIsSetPayPwd(true); //设置已经设置支付密码
                            SPUtils.setObjectToShare("yx_user_info",yxUserInfo);
                        }
                    }
                    dismissLoading();
                    showTip("设置成功");
                    finish();
                }
                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    dismissLoading();
                    // After a failed request, both entries have to be typed again.
                    reset();
                }
            });
        }
    }

}
