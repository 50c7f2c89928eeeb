/*
 * Settings screen with two entries and no state of its own: changing the password opens
 * ResetPwdActivity with isForget false, and switching account opens LoginActivity with true. It
 * sends no requests.
 */
package com.quavilio.anpin.ui.activity.set;

import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.utils.TitleModule;
import com.quavilio.anpin.R;
import com.quavilio.anpin.ui.activity.login.LoginActivity;

/** Settings: change the login password, switch to another account. */
public class SettingActivity extends BaseActivity {

    @Override
    public int initLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initTitle() {
        TitleModule titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("设置");
        titlemodule.setLeftEvent(v -> finish());
    }

    @Override
    public void initView() {
        // this inside the lambda is the activity itself, used as the Context to start from.
        findViewById(R.id.tv_change_pwd).setOnClickListener(v -> ResetPwdActivity.start(this, false));
        findViewById(R.id.tv_switch_account).setOnClickListener(v -> LoginActivity.start(this, true));
    }
}
