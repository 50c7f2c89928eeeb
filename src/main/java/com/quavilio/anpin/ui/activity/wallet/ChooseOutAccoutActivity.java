/*
 * Offers the user's bound Alipay account as the withdrawal target and returns its nickname. When
 * no user is loaded or the binding flag is not 1, the row says unbound and gets no click action,
 * so the caller never receives RESULT_OK from this screen.
 */
package com.quavilio.anpin.ui.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.bean.YxUserInfo;
import com.cyrenix.project_base.utils.TitleModule;
import com.quavilio.anpin.R;

/** Picks the Alipay account a withdrawal goes to: the user's bound one, returned as "aliname" (request CHOOSE_ACCOUNT). */
public class ChooseOutAccoutActivity extends BaseActivity {

    /**
     * The context must be an Activity, since the cast fails for any other; the result comes back
     * under CHOOSE_ACCOUNT, the same request code ChooseOutAccoutActivity2 uses.
     */
    public static void start(Context context) {
        ((Activity) context).startActivityForResult(new Intent(context, ChooseOutAccoutActivity.class), SuportBankListActivity.CHOOSE_ACCOUNT);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_choose_out_account;
    }

    @Override
    protected void initTitle() {
        TitleModule titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle("选择到账账户");
        titlemodule.setLeftEvent(v -> finish());
    }

    @Override
    public void initView() {
        TextView tvAli = findViewById(R.id.tv_ali);
        YxUserInfo.YxuserBean user = AppClient.getYxuser();
        if (user == null || user.getIsBindingAli() != 1) {
            tvAli.setText("未绑定支付宝");
            return;
        }
        String name = user.getAlinickname();
        tvAli.setText("支付宝(" + name + ")");
        tvAli.setOnClickListener(v -> {
            // Only the nickname goes back, under the key aliname.
            setResult(RESULT_OK, new Intent().putExtra("aliname", name));
            finish();
        });
    }
}
