/*
 * Lets the user edit a yx_no value and returns it as an activity result. The current value arrives
 * in the intent and fills the field, and the title bar's right button checks it before sending it
 * back under the yx_no extra.
 */
package com.quavilio.anpin.ui.activity.selfinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.common.ToastHelper;
import com.quavilio.anpin.R;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.utils.TitleModule;

public class ChangeYxNumActivity extends BaseActivity {
    private TitleModule titlemodule;
    private EditText etNote;
    private String info;
    private static final String INFO_NAME = "info_name";
    private TextView tvDesc;
    private String content;

    public static final void start(Context context, String info, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, ChangeYxNumActivity.class);
        intent.putExtra(INFO_NAME, info);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.initActionMode(true, false, true, true, false);
        titlemodule.setActionTitle("设置安品号");
        titlemodule.setActionRightText("确定");
        titlemodule.setLeftEvent(v -> finish());
        titlemodule.setRightEvent(v -> {
            // Both checks run on the trimmed text. For example, "  12345 " trims to five
            // characters and fails the six-character minimum, while "123456" passes. No upper
            // limit or character check is applied here.
            content = etNote.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastHelper.showToast(ChangeYxNumActivity.this, "安品号不能为空");
                return;
            }
            if (content.length() < 6) {
                ToastHelper.showToast(ChangeYxNumActivity.this, "至少六位");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("yx_no", content);
            // Uses result code 10001, not RESULT_OK, so the caller must test for 10001 to read
            // yx_no.
            setResult(10001, intent);
            finish();
        });
    }

    @Override
    public void initView() {
        info = getIntent().getStringExtra(INFO_NAME);

        etNote = (EditText) findViewById(R.id.et_remark);
        tvDesc = (TextView) findViewById(R.id.tv_desc);

        etNote.setText(info);
        // Places the cursor after the existing text. A null info extra would make length() fail,
        // so callers must always pass a value.
        etNote.setSelection(info.length());
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_change_yx_num;
    }
}
