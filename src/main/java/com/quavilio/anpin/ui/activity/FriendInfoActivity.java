/*
 * Shows a user's avatar, name and number from an NimUserInfo. The info comes from the intent when
 * a caller put one there, otherwise from the UIKit provider's cached lookup, otherwise from an
 * asynchronous fetch. account is protected and set in initView; SearchFriendActivity reads it for
 * its add action. The title comes from an optional title extra with a default.
 */
package com.quavilio.anpin.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.utils.GlideUtil;
import com.cyrenix.project_base.utils.TitleModule;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.quavilio.anpin.R;

import org.json.JSONException;
import org.json.JSONObject;

/** A user's card: avatar, name and 安品号 from the IM user info. */
public class FriendInfoActivity extends BaseActivity {
    protected String account;

    public static void start(Context context, String account) {
        context.startActivity(new Intent(context, FriendInfoActivity.class).putExtra("account", account));
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_friend_info;
    }

    @Override
    protected void initTitle() {
        TitleModule title = new TitleModule(findViewById(R.id.title_container));
        // The plain start() sets no title extra, so it always gets the default heading;
        // SearchFriendActivity passes one.
        String text = getIntent().getStringExtra("title");
        title.setActionTitle(text == null ? "详细资料" : text);
        title.setLeftEvent(v -> finish());
    }

    @Override
    public void initView() {
        account = getIntent().getStringExtra("account");
        // This extra is present only when a caller put a serializable NimUserInfo under userInfo;
        // start() here never does.
        NimUserInfo info = (NimUserInfo) getIntent().getSerializableExtra("userInfo");
        if (info == null) {
            // A null result from the cache falls through to the asynchronous fetch below.
            info = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
        }
        if (info != null) {
            show(info);
        } else {
            NimUIKit.getUserInfoProvider().getUserInfoAsync(account, (success, result, code) -> {
                // A failed fetch leaves the card unfilled.
                if (success) show(result);
            });
        }
    }

    private void show(NimUserInfo info) {
        GlideUtil.loadCircleImage(this, info.getAvatar(), (ImageView) findViewById(R.id.iv_head));
        ((TextView) findViewById(R.id.tv_name)).setText(info.getName());
        // The number comes from the extension JSON. A parse failure leaves the row unset, while
        // JSON without yxh shows the label with an empty number, since optString returns "".
        try {
            ((TextView) findViewById(R.id.tv_yxh)).setText("安品号:" + new JSONObject(info.getExtension()).optString("yxh"));
        } catch (JSONException ignored) {
            // no number to show
        }
    }
}
