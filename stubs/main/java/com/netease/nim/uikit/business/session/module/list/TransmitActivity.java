// Stand-in for the vendor IM UI kit: pick a friend and send them a link (as a text message through the IM server).
package com.netease.nim.uikit.business.session.module.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nimlib.sdk.ImCore;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class TransmitActivity extends Activity {
    private final List<String> accounts = new ArrayList<>();

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, TransmitActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择好友");
        final String url = getIntent().getStringExtra("url");
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> send(accounts.get(position), url));
        setContentView(list);
        // the friends of the logged-in account, by name
        new ImCore.Task<List<NimUserInfo>>(() -> {
            List<String> friends = ImCore.GSON.fromJson(ImCore.call("/friend/list"), new TypeToken<List<String>>() {
            }.getType());
            return friends.isEmpty() ? new ArrayList<NimUserInfo>() : ImCore.fetchUsers(friends);
        }).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                if (result != null) {
                    for (NimUserInfo u : result) {
                        accounts.add(u.getAccount());
                        adapter.add(u.getName());
                    }
                }
            }
        });
    }

    private void send(final String to, final String url) {
        ImCore.Task<Object> task = new ImCore.Task<>(() -> ImCore.call("/msg/send", "to", to, "text", url));
        task.setCallback(new RequestCallbackWrapper<Object>() {
            @Override
            public void onResult(int code, Object result, Throwable exception) {
                if (code == ResponseCode.RES_SUCCESS) {
                    ToastHelper.showToast(TransmitActivity.this, "已发送");
                    finish();
                } else {
                    ToastHelper.showToast(TransmitActivity.this, "发送失败");
                }
            }
        });
    }
}
