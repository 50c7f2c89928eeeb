/*
 * Lets the user edit a nickname and returns it to the caller as an activity result. start passes
 * the current name in, initView puts it in the field, and the title bar's right button validates
 * it and sends it back under the name extra.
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

public class ChangeNameActivity extends BaseActivity {
    private TitleModule titlemodule;
    private EditText etNote;
    private String info;
    private static final String INFO_NAME = "info_name";
    private TextView tvDesc;
    private String content;

    /**
     * The context is cast to Activity for startActivityForResult, so callers must pass an
     * Activity. info must be non-null because initView uses its length.
     */
    public static final void start(Context context, String info, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, ChangeNameActivity.class);
        intent.putExtra(INFO_NAME, info);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.initActionMode(true, false, true, true, false);
        titlemodule.setActionTitle("设置昵称");
        titlemodule.setActionRightText("确定");
        titlemodule.setLeftEvent(v -> finish());
        titlemodule.setRightEvent(v -> {
            content = etNote.getText().toString().trim();
            // The input is trimmed first, so a name made only of spaces is rejected here and never
            // returned.
            if (TextUtils.isEmpty(content)) {
                ToastHelper.showToast(ChangeNameActivity.this, "昵称不能为空");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("name", content);
            // This uses result code 10001 rather than RESULT_OK, so the caller must match on that
            // value. Leaving through the left button sets no result.
            setResult(10001, intent);
            finish();
        });
    }

    @Override
    public void initView() {
        info = getIntent().getStringExtra(INFO_NAME);

        etNote = (EditText) findViewById(R.id.et_remark);
        tvDesc = (TextView) findViewById(R.id.tv_desc);


        tvDesc.setText("设置昵称");
        etNote.setText(info);
        etNote.setSelection(info.length());
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_friend_note;
    }
}
