/*
 * Lists system messages such as friend notifications in a RecyclerView. It pages them out of the
 * SDK's local store ten at a time and puts live arrivals from an observer at the top. loadOffset
 * tracks how far paging has got, and itemIds drops message ids a page has already shown.
 * addFriendVerifyRequestAccounts can collapse repeated friend-verify requests per sender, but the
 * merge flag is off. After each load or arrival, senders with no cached user info are fetched in
 * the background and the list is redrawn when they return. initData registers the observer and
 * onDestroyView unregisters it.
 */
package com.quavilio.anpin.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.quavilio.anpin.R;
import com.quavilio.anpin.adpter.SystemMessageAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.cyrenix.project_base.BaseFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 新的朋友
 */
public class NewFriendFragment extends BaseFragment {
    /**
     * Page size for each store query and the number of new items one loadMessages call aims to
     * add.
     */
    private static final int LOAD_MESSAGE_COUNT = 10;
    /**
     * While this is false, addFriendVerifyFilter returns false for every message. Neither paging
     * nor live arrivals then drop or replace add-friend verify requests.
     */
    private static final boolean MERGE_ADD_FRIEND_VERIFY = false;
    private SmartRefreshLayout srl;
    private RecyclerView rv;
    private SystemMessageAdapter adapter;

    /**
     * Offset passed to the next store query. loadMessages advances it and each live arrival
     * increments it by one.
     */
    private int loadOffset = 0;

    /**
     * The same list instance is handed to the adapter. It is edited in place and then announced
     * with notifyDataSetChanged.
     */
    private List<SystemMessage> items = new ArrayList<SystemMessage>();
    private Set<String> addFriendVerifyRequestAccounts = new HashSet<>();
    /**
     * Message ids recorded by duplicateFilter during paging.
     */
    private Set<Long> itemIds = new HashSet<>();

    @Override
    public int initLayout() {
        return R.layout.fragment_new_friend;
    }


    @Override
    public void initView(View rootView) {
        srl = (SmartRefreshLayout) rootView.findViewById(R.id.srl);
        rv = (RecyclerView) rootView.findViewById(R.id.rv);
        // A pull loads the next page and appends it below rather than reloading. finishRefresh can
        // be called at once because the store query returns its list directly.
        srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMessages();
                refreshLayout.finishRefresh();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SystemMessageAdapter(items);
        rv.setAdapter(adapter);
        initData();
    }

    private void initData() {
        loadMessages();
        registerSystemObserver(true);
    }

    /**
     * 处理新收到的系统消息
     */

    private void onIncomingMessage(SystemMessage message) {
        // With merging on, the sender's earlier verify request is removed before the new one goes
        // on top. The break stops at the first match, which also keeps the loop from continuing
        // over a list it just changed.
        if (addFriendVerifyFilter(message)) {
            for (SystemMessage item : items) {
                if (item.getFromAccount().equals(message.getFromAccount())
                        && item.getType() == SystemMessageType.AddFriend) {
                    AddFriendNotify attachment = (AddFriendNotify) item.getAttachObject();
                    if (attachment != null && attachment.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                        items.remove(item);
                        break;
                    }
                }
            }
        }

        loadOffset++;
        items.add(0, message);
        message.getCustomInfo();
        message.getContent();

        List<String> accounts = new ArrayList<String>(1);
        accounts.add(message.getFromAccount());
        collectAndRequestUnknownUserInfo(accounts);
        adapter.notifyDataSetChanged();
    }

    private void loadMessages() {
        List<String> unknownAccounts = new ArrayList<String>(LOAD_MESSAGE_COUNT);

        // count grows only for messages actually added, so pages keep being queried while filters
        // skip entries. The loop stops when ten are added or a short page shows the store has run
        // out.
        for (int count = 0; count < LOAD_MESSAGE_COUNT; ) {
            List<SystemMessage> messages = NIMClient.getService(SystemMessageService.class)
                    .querySystemMessagesBlock(loadOffset, LOAD_MESSAGE_COUNT);

            // A page shorter than ten, including an empty one, ends the loop after it is
            // processed.
            boolean noMoreMessages = messages.size() < LOAD_MESSAGE_COUNT;
            loadOffset += messages.size();
            int oldSize = items.size();
            for (SystemMessage msg : messages) {
                // duplicate
                if (duplicateFilter(msg)) {
                    continue;
                }

                // duplicate add friend verify
                if (addFriendVerifyFilter(msg)) {
                    continue;
                }
                items.add(msg);
                count++;
                if (!unknownAccounts.contains(msg.getFromAccount())) {
                    unknownAccounts.add(msg.getFromAccount());
                }

                // The offset is rewound so it points just past the last message taken. Example:
                // the first page returns 10, 2 are skipped, count is 8 and the offset is 10. The
                // second page returns 10, the offset becomes 20, and 2 more are added. It is then
                // reset to 20 - 10 + 2 = 12, and the next load resumes at the third message of
                // that page.
                if (count >= LOAD_MESSAGE_COUNT) {
                    // 只推进到本批实际加入的条数
                    loadOffset -= messages.size();
                    loadOffset += items.size() - oldSize;
                    break;
                }
            }

            if (noMoreMessages) {
                break;
            }
        }
        // Each sender appears once in unknownAccounts, so a sender with several messages is
        // checked only once.
        collectAndRequestUnknownUserInfo(unknownAccounts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        registerSystemObserver(false);
        super.onDestroyView();
    }

    // 尝试注册/注销系统通知观察者
    private void registerSystemObserver(boolean register) {
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, register);
    }

    // 收到消息
    private Observer<SystemMessage> systemMessageObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage message) {
            onIncomingMessage(message);
        }
    };


    /**
     * 处理过滤通知
     */

    private boolean duplicateFilter(SystemMessage message) {
        // An id records itself the first time it is seen, so every later message with that id
        // returns true.
        if (itemIds.contains(message.getMessageId())) {
            return true;
        } else {
            itemIds.add(message.getMessageId());
            return false;
        }
    }

    /**
     * Every account is checked against the cache. Only the missing ones go out, in one batch
     * request, and nothing is sent when all are cached.
     */
    private void collectAndRequestUnknownUserInfo(List<String> accounts) {
        List<String> unknownAccounts = new ArrayList<String>();
        for (String account : accounts) {
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(account);
            if (userInfo == null) {
                unknownAccounts.add(account);
            }
        }

        if (!unknownAccounts.isEmpty()) {
            requestUnknownUser(unknownAccounts);
        }
    }


    private void requestUnknownUser(List<String> accounts) {
        NimUIKit.getUserInfoProvider().getUserInfoAsync(accounts, new SimpleCallback<List<NimUserInfo>>() {
            @Override
            public void onResult(boolean success, List<NimUserInfo> result, int code) {
                // Only a success code with a non-null result redraws the list. Any other outcome
                // leaves it as drawn.
                if (code == ResponseCode.RES_SUCCESS && result != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * With merging on, this returns true only for the second and later verify requests from the
     * same sender. The first one is recorded and kept.
     */
    private boolean addFriendVerifyFilter(SystemMessage message) {
        if (MERGE_ADD_FRIEND_VERIFY && message.getType() == SystemMessageType.AddFriend) {
            AddFriendNotify attachment = (AddFriendNotify) message.getAttachObject();
            if (attachment != null && attachment.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {
                if (addFriendVerifyRequestAccounts.contains(message.getFromAccount())) {
                    return true;
                } else {
                    addFriendVerifyRequestAccounts.add(message.getFromAccount());
                    return false;
                }
            }
        }

        return false;
    }


}
