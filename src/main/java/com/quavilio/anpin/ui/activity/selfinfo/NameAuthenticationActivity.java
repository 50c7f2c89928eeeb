/*
 * Collects a real name, phone number and ID card number, validates them, asks for camera and
 * microphone permission, and then submits them to the real-name auth endpoint. The three fields
 * share one TextWatcher that enables the submit button only while all of them are filled. A
 * successful submit sets isFromSd and opens ProtocolActivity with the server's reply. When the
 * user comes back, onResume queries the real-name status; on a non-null result it marks the cached
 * user's account open, saves it, and finishes with RESULT_OK. The name, number and phone fields
 * carry the input from the click across the asynchronous permission callback.
 */
package com.quavilio.anpin.ui.activity.selfinfo;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.batman.ui.widget.UINavigationView;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.quavilio.anpin.R;
import com.quavilio.anpin.ui.activity.login.ProtocolActivity;
import com.quavilio.anpin.witget.MyUIClearEditText;
import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.NewBaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.http.request.RealAuthRequest;
import com.cyrenix.project_base.http.request.RealNameAuthRequest;
import com.cyrenix.project_base.http.result.RealNameAuthResult;
import com.cyrenix.project_base.permission.AndPermission;
import com.cyrenix.project_base.permission.PermissionNo;
import com.cyrenix.project_base.permission.PermissionYes;
import com.cyrenix.project_base.permission.Rationale;
import com.cyrenix.project_base.permission.RationaleListener;
import com.cyrenix.project_base.permission.SettingDialog;
import com.cyrenix.project_base.utils.RegexUtils;
import com.cyrenix.project_base.utils.SPUtils;
import com.cyrenix.project_base.utils.ToastUtils;
import com.cyrenix.project_base.utils.YLog;

import java.util.List;

import okhttp3.Call;

public class NameAuthenticationActivity extends NewBaseActivity implements TextWatcher {
    @BindView(R.id.uinv)
    UINavigationView mUinv;
    @BindView(R.id.et_name)
    MyUIClearEditText mEtName;
    @BindView(R.id.et_phone)
    MyUIClearEditText mEtPhone;
    @BindView(R.id.et_id_number)
    MyUIClearEditText mEtIdNumber;
    @BindView(R.id.btn_pay)
    Button mBtn;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_number)
    LinearLayout llNumber;

    /**
     * These are set by onViewClicked and read later by getMultiYes, because the permission outcome
     * arrives in a separate callback that receives no input values.
     */
    private String name;
    private String number;
    private String phone;
    /**
     * Becomes true once the auth request succeeds and is never cleared. From then on every
     * onResume queries the real-name status until a non-null result finishes the screen.
     */
    public boolean isFromSd = false;

    public static void start(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, NameAuthenticationActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public void initViews() {
        mUinv.setNavigationTitle("实名认证");
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The same watcher is registered on all three fields, and afterTextChanged rechecks all of
        // them whichever one changed.
        mEtName.addTextChangedListener(this);
        mEtPhone.addTextChangedListener(this);
        mEtIdNumber.addTextChangedListener(this);
        // Only the name field gets a filter; phone and ID number are left unfiltered and are
        // checked only on submit.
        mEtName.setFilters(new InputFilter[]{new MyInputFilter()});
        mEtName.setOnMyFocusChangeListener(new MyUIClearEditText.MyFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    llName.setBackgroundResource(R.drawable.bg_edit_normal);
                else
                    llName.setBackground(null);
            }
        });
        mEtPhone.setOnMyFocusChangeListener(new MyUIClearEditText.MyFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    llPhone.setBackgroundResource(R.drawable.bg_edit_normal);
                else
                    llPhone.setBackground(null);
            }
        });
        mEtIdNumber.setOnMyFocusChangeListener(new MyUIClearEditText.MyFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    llNumber.setBackgroundResource(R.drawable.bg_edit_normal);
                else
                    llNumber.setBackground(null);
            }
        });
    }

    @OnClick(R.id.btn_pay)
    public void onViewClicked() {
        // Both checks use the trimmed text and return at the first failure with a single toast.
        // The name has no check here beyond the watcher's non-empty rule.
        name = mEtName.getText().toString().trim();
        number = mEtIdNumber.getText().toString().trim();
        phone = mEtPhone.getText().toString().trim();
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showMessage("请填写有效的手机号");
            return;
        }
        if (!RegexUtils.isIDCard18(number)) {
            ToastUtils.showMessage("请填写有效的身份证");
            return;
        }
        // Nothing is submitted here; the submission waits for the permission outcome, and only a
        // grant leads to newBornPay.
        requestBasicPermission();
    }

    /**
     * Request code 11000 links this request to getMultiYes and getMultiNo, which carry the same
     * value in their annotations.
     */
    private static final int REQ_CODE_BASIC_PERMISSION = 11000;

    private void requestBasicPermission() {
        YLog.e("zkw", "requestBasicPermission");
        AndPermission.with(this)

                .requestCode(REQ_CODE_BASIC_PERMISSION)

                .permission(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                )
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(NameAuthenticationActivity.this, rationale).show();
                    }

                })
                .send();
    }

    @PermissionYes(REQ_CODE_BASIC_PERMISSION)
    private void getMultiYes(List<String> grantedPermissions) {
        // Uses the values captured at click time, not the current field text, so edits made while
        // the permission dialog was showing are not sent.
        newBornPay(name, number, phone);
    }

    private static final int REQUEST_CODE_SETTING = 33000;

    @PermissionNo(REQ_CODE_BASIC_PERMISSION)
    private void getMultiNo(List<String> deniedPermissions) {
        // A settings dialog appears only when some permission was permanently denied. An ordinary
        // denial does nothing, leaving the user to tap the button again.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            // 打开权限设置页
            SettingDialog dialog = AndPermission.defaultSettingDialog(this, REQUEST_CODE_SETTING);
            // The cancel handler does nothing extra. If the user goes to settings, request code
            // 33000 comes back through onActivityResult, which only calls super, so returning from
            // settings does not resubmit.
            dialog.setNegativeButton(R.string.permission_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 取消
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result lets AndPermission match the request code and dispatch to the
        // annotated grant and deny methods.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 此处一定要调用AndPermission.onRequestPermissionsResult()
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    /**
     * 支付实名认证
     */
    private void newBornPay(String name, String number, String phone) {


        // The indicator is dismissed in both the success and the error callback.
        showLoading();

        YxUserInfo.YxuserBean yxuser = AppClient.getYxuser();
        RealAuthRequest request = new RealAuthRequest();
        // The numeric id becomes a string by concatenation, so 42 gives "42".
        request.userId = yxuser.getId() + "";
        request.realname = name;
        request.idcard = number;
        request.phone = phone;

        HttpClient.getInstance().realInfoAuth(request, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String result, int requestId) {
                dismissLoading();
                // The flag is set before ProtocolActivity starts, so that onResume, which runs
                // when the user returns, knows to check the auth status.
                isFromSd = true;
                // The reply string fills the argument that AuthOpenAcountTipsActivity fills with a
                // page address, and the title is left empty.
                ProtocolActivity.start(NameAuthenticationActivity.this, result, "");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                dismissLoading();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until a submit succeeds this is false, so the first resume after creation makes no
        // request.
        if (isFromSd) {
            YxUserInfo.YxuserBean yxuser = AppClient.getYxuser();

            RealNameAuthRequest request = new RealNameAuthRequest();
            request.yxuserid = yxuser.getId() + "";
            HttpClient.getInstance().getRealnameInfo(request, new HttpCallBack<RealNameAuthResult>() {
                @Override
                public void onSuccess(RealNameAuthResult data, int id) {
                    // Any non-null result counts as success and its fields are not inspected. An
                    // error or a null result leaves the screen open for the next resume to retry.
                    if (data != null) {
                        YxUserInfo yxUserInfo = AppClient.getYxUserInfo();
                        yxUserInfo.getYxuser().setIsOpenAccount(1);
                        SPUtils.setObjectToShare("yx_user_info", yxUserInfo);
                        ToastUtils.showMessage("认证成功");
                        // RESULT_OK reaches a caller only if the caller used
                        // startActivityForResult; the start helper uses plain startActivity, so
                        // launches through it receive no result.
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {

                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = mEtName.getText().toString().trim();
        String idNumber = mEtIdNumber.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        // The fields are trimmed, so one holding only spaces keeps the button disabled. For
        // example, with name and phone filled and the ID field set to "   ", the button stays off.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idNumber) && !TextUtils.isEmpty(phone)) {
            mBtn.setEnabled(true);
        } else {
            mBtn.setEnabled(false);
        }
    }

    public class MyInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            LogUtil.d("InputFilter", "source  ==" + source + "  start=====" + start + "   end======" + end + "   dest====" + dest + "  dstart===" + dstart + "  dend==" + dend);
            // The inserted chunk is kept or dropped as a whole. When isZh rejects it, the empty
            // return inserts nothing, even if part of the chunk would have passed on its own.
            if (RegexUtils.isZh(source.toString())) {
                return source;
            } else {
                return "";
            }
        }
    }

    public class NumberInputFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            LogUtil.d("InputFilter", "source  ==" + source + "  start=====" + start + "   end======" + end + "   dest====" + dest + "  dstart===" + dstart + "  dend==" + dend);
            if (RegexUtils.isIDCard18(source.toString())) {
                return source;
            } else {
                return "";
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_name_authentication;
    }

}
