/*
 * Reuses FriendInfoActivity's card and reveals its add button. start() passes the user info,
 * account and title as extras, which the parent's initView and initTitle read, so no fetch is
 * needed when userInfo is non-null. A tap sends a friend request that requires the other user's
 * verification and shows a tip with the outcome.
 */
package com.quavilio.anpin.ui.activity.add;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.quavilio.anpin.R;
import com.quavilio.anpin.ui.activity.FriendInfoActivity;

/** A found user's card with an add-friend action (the user gets a verify request). */
public class SearchFriendActivity extends FriendInfoActivity {

    public static void start(Context context, NimUserInfo userInfo, String account, String title) {
        context.startActivity(new Intent(context, SearchFriendActivity.class)
                .putExtra("userInfo", userInfo).putExtra("account", account).putExtra("title", title));
    }

    @Override
    public void initView() {
        // super.initView must run first, because it sets account and fills the card.
        super.initView();
        View add = findViewById(R.id.tv_add);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(v -> NIMClient.getService(FriendService.class)
                .addFriend(new AddFriendData(account, VerifyType.VERIFY_REQUEST, "请求添加你为好友"))
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        // Any code other than success, including one that comes with an exception,
                        // shows the failure tip.
                        showTip(code == ResponseCode.RES_SUCCESS ? "好友请求已发送" : "发送失败");
                    }
                }));
    }
}
