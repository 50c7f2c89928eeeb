package com.quavilio.anpin.ui.activity.selfinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;

import com.quavilio.anpin.R;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.utils.TitleModule;

/**
 * Gender picker started for a result. It returns the value under "sex" with result code 10001.
 */
public class ChangeSexActivity extends BaseActivity {
    private TitleModule titlemodule;
    private RadioGroup rgSex;
    private int sex;
    private static final String INFO_NAME = "info_name";

    /**
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public static final void start(Context context, int sex, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, ChangeSexActivity.class);
        intent.putExtra(INFO_NAME, sex);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.initActionMode(true, false, true, true, false);
        titlemodule.setActionTitle("设置性别");
        titlemodule.setActionRightText("确定");
        titlemodule.setLeftEvent(v -> finish());
        titlemodule.setRightEvent(v -> {
            Intent intent = new Intent();
            intent.putExtra("sex", sex);
            setResult(10001, intent);
            finish();
        });
    }

    @Override
    public void initView() {
        // If the extra is missing, sex is 0. Any value other than 1 checks radioButton2, but sex
        // keeps the passed value until the selection changes. So 0 in gives 0 back if the user
        // confirms untouched.
        sex = getIntent().getIntExtra(INFO_NAME, 0);

        rgSex = (RadioGroup) findViewById(R.id.radioGroup);

        // The initial check runs before the listener is attached, so it cannot overwrite sex.
        rgSex.check(sex == 1 ? R.id.radioButton1 : R.id.radioButton2);

        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every id other than radioButton1 maps to 2.
                if (checkedId == R.id.radioButton1) {
                    sex = 1;
                } else {
                    sex = 2;
                }
            }
        });

    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_change_sex;
    }
}
