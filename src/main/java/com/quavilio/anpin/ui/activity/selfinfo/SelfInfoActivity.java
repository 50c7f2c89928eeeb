/*
 * Shows the logged-in user's profile from the IM user info for DemoCache's account; each row opens
 * an editor that answers with a result. A result with code 10001 and data is sent to the server
 * through save. Only after the server succeeds are the matching field and the texts updated. name,
 * sex and yxh hold the shown values, and each editor starts from them.
 */
package com.quavilio.anpin.ui.activity.selfinfo;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.utils.GlideUtil;
import com.cyrenix.project_base.utils.TitleModule;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.quavilio.anpin.R;
import com.quavilio.anpin.uikit.DemoCache;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/** My profile: avatar, nickname, sex and 安品号 from the IM user info; the editors change them on the server. */
public class SelfInfoActivity extends BaseActivity {
    /**
     * Request codes tell onActivityResult which editor answered.
     */
    private static final int REQ_NAME = 1, REQ_SEX = 2, REQ_YX_NUM = 3;
    private ImageView ivHead;
    private TextView tvName, tvSex, tvYxNum;
    /**
     * The fields start empty, so an editor opened before the info arrives gets "" rather than
     * null.
     */
    private String name = "", yxh = "";
    private int sex;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SelfInfoActivity.class));
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_self_info;
    }

    @Override
    protected void initTitle() {
        TitleModule titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("个人信息");
        titlemodule.setLeftEvent(v -> finish());
    }

    @Override
    public void initView() {
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        tvSex = findViewById(R.id.tv_sex);
        tvYxNum = findViewById(R.id.tv_yx_num);
        // The lambdas read the fields at click time, so an editor opens with the latest shown or
        // saved value.
        findViewById(R.id.ll_name).setOnClickListener(v -> ChangeNameActivity.start(this, name, REQ_NAME));
        findViewById(R.id.ll_sex).setOnClickListener(v -> ChangeSexActivity.start(this, sex, REQ_SEX));
        findViewById(R.id.ll_yx_num).setOnClickListener(v -> ChangeYxNumActivity.start(this, yxh, REQ_YX_NUM));

        NimUserInfo info = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(DemoCache.getAccount());
        if (info != null) {
            showInfo(info);
        } else {
            // On a failed fetch the rows stay empty and the editors start from the initial values.
            NimUIKit.getUserInfoProvider().getUserInfoAsync(DemoCache.getAccount(), (success, result, code) -> {
                if (success) showInfo(result);
            });
        }
    }

    private void showInfo(NimUserInfo info) {
        name = info.getName();
        sex = info.getGender();
        try {
            // A missing yxh key gives "" from optString, and a parse error also ends at "".
            yxh = new JSONObject(info.getExtension()).optString("yxh");
        } catch (JSONException e) {
            yxh = "";
        }
        GlideUtil.loadCircleImage(this, info.getAvatar(), ivHead);
        showTexts();
    }

    private void showTexts() {
        tvName.setText(name);
        // Gender 1 shows male, 2 shows female, and any other value shows unset; for example, 0
        // shows 未设置.
        tvSex.setText(sex == 1 ? "男" : sex == 2 ? "女" : "未设置");
        tvYxNum.setText(yxh);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 10001 with data counts as an edit; any other result changes nothing.
        if (resultCode != 10001 || data == null) return;
        if (requestCode == REQ_NAME) {
            save("name", data.getStringExtra("name"));
        } else if (requestCode == REQ_SEX) {
            // Sex is sent as a string, and a missing extra sends "0".
            save("sex", String.valueOf(data.getIntExtra("sex", 0)));
        } else if (requestCode == REQ_YX_NUM) {
            save("yx_no", data.getStringExtra("yx_no"));
        }
    }

    /** Saves one field (type "name", "sex" or "yx_no") and shows it once the server has it. */
    private void save(String type, String value) {
        // showLoading is paired with dismissLoading in both callbacks below.
        showLoading();
        HttpCallBack<String> back = new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code) {
                dismissLoading();
                // The sent value is applied, not the server's answer. For example, sex "2" parses
                // back to 2 and shows female.
                if (type.equals("name")) name = value;
                else if (type.equals("sex")) sex = Integer.parseInt(value);
                else yxh = value;
                showTexts();
                showTip("修改成功");
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                super.onError(call, e, code);
                // On error the shown values stay as they were.
                dismissLoading();
            }
        };
        // The number uses its own endpoint, while name and sex share changeBaseInfo with type as
        // the field key.
        if (type.equals("yx_no")) {
            HttpClient.getInstance().changeYxNum(value, back);
        } else {
            HttpClient.getInstance().changeBaseInfo(type, value, back);
        }
    }
}
