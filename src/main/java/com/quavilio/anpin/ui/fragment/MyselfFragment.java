/*
 * Shows the signed-in account's profile (name, round avatar and the "安品号" taken from the user's
 * JSON extension) above a menu of entries that open other screens. initView wires the click
 * handlers, registers a user-info update observer, fills the profile and sets wallet-row
 * visibility from AppConfig flags. onDestroy unregisters that observer. Profile data is always
 * read from NimUIKit's user-info provider for DemoCache's account. The parsed number yxh is shared
 * between the refresh path and the copy-to-clipboard click. Both wallet rows go through getIsReal,
 * which checks auth, account-opening and pay-password state before opening a wallet screen.
 */
package com.quavilio.anpin.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.quavilio.anpin.R;
import com.quavilio.anpin.ui.activity.ShowImageActivity;
import com.quavilio.anpin.ui.activity.login.ProtocolActivity;
import com.quavilio.anpin.ui.activity.selfinfo.AuthOpenAcountTipsActivity;
import com.quavilio.anpin.ui.activity.selfinfo.OrderCenterActivity;
import com.quavilio.anpin.ui.activity.selfinfo.SelfInfoActivity;
import com.quavilio.anpin.ui.activity.set.FeedbackActivity;
import com.quavilio.anpin.ui.activity.set.My2CodeActivity;
import com.quavilio.anpin.ui.activity.set.SettingActivity;
import com.quavilio.anpin.ui.activity.wallet.MyWalletActivity;
import com.quavilio.anpin.ui.activity.wallet.MyWalletActivity2;
import com.quavilio.anpin.ui.activity.wallet.SetPayPwdActivity;
import com.quavilio.anpin.uikit.DemoCache;
import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.BaseFragment;
import com.cyrenix.project_base.utils.AppConfig;
import com.cyrenix.project_base.utils.DialogUtils;
import com.cyrenix.project_base.utils.GlideUtil;
import com.cyrenix.project_base.utils.TitleModule;
import com.cyrenix.project_base.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MyselfFragment extends BaseFragment implements View.OnClickListener {
    private ImageView ivHead;
    private TextView tvName, tvYxNum;
    private LinearLayout llWallet, ll2code, llWallet2, llCollege, llPics, llHelp;
    private TitleModule titlemodule;
    private View viewWallet2;
    /**
     * Last value parsed from the extension's "yxh" key, and what a tap on tv_yx_num copies; it
     * stays null until a parse succeeds.
     */
    private String yxh;

    @Override
    public int initLayout() {
        return R.layout.fragment_myself;
    }

    @Override
    public void initTitle(View titleView) {
        // The left icon is hidden and the right settings icon opens SettingActivity.
        titlemodule = new TitleModule(titleView.findViewById(R.id.title_container));
        titlemodule.setActionTitle("我的");
        titlemodule.showActionLeftIcon(false);
        titlemodule.setActionRightIcon(R.drawable.icon_setting);
        titlemodule.setRightEvent(view -> startActivity(new Intent(getContext(), SettingActivity.class)));
    }

    @Override
    public void initView(View rootView) {
        ivHead = rootView.findViewById(R.id.iv_head);
        tvName = rootView.findViewById(R.id.tv_name);
        tvYxNum = rootView.findViewById(R.id.tv_yx_num);

        ll2code = rootView.findViewById(R.id.ll_2code);
        llWallet = rootView.findViewById(R.id.ll_wallet);
        llWallet2 = rootView.findViewById(R.id.ll_wallet2);
        viewWallet2 = rootView.findViewById(R.id.view_wallet2);
        llCollege = rootView.findViewById(R.id.ll_college);
        llPics = rootView.findViewById(R.id.ll_pics);
        llHelp = rootView.findViewById(R.id.ll_help);


        tvYxNum.setOnClickListener(this);
        tvName.setOnClickListener(this);
        ivHead.setOnClickListener(this);
        ll2code.setOnClickListener(this);
        llWallet.setOnClickListener(this);
        llWallet2.setOnClickListener(this);
        llCollege.setOnClickListener(this);
        llPics.setOnClickListener(this);
        llHelp.setOnClickListener(this);

        // The order row gets its own lambda instead of going through onClick, and opens a fixed
        // shop URL titled "我的订单".
        rootView.findViewById(R.id.ll_order).setOnClickListener(view -> {
            OrderCenterActivity.start(getContext(), "https://shop.sample-app.example/shop/center", "我的订单");
        });


        // Registering before initViewData means an update that lands while the async fetch is in
        // flight still refreshes the view. The matching unregister with false is in onDestroy, so
        // callbacks stop once the fragment is destroyed.
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoUpdateObserver, true);
        initViewData();
        updateWallet2View();
    }


    /**
     * Two independent flags decide visibility. isOpenFind toggles the second wallet row together
     * with its divider view, and isOpenP2pRed toggles the first wallet row. For example, find on
     * and red off shows only ll_wallet2 and view_wallet2. It is public, so it can be called again
     * after the flags change.
     */
    public void updateWallet2View() {
        if (AppConfig.isOpenFind()) {
            llWallet2.setVisibility(View.VISIBLE);
            viewWallet2.setVisibility(View.VISIBLE);
        } else {
            llWallet2.setVisibility(View.GONE);
            viewWallet2.setVisibility(View.GONE);
        }
        if (AppConfig.isOpenP2pRed()) {
            llWallet.setVisibility(View.VISIBLE);
        } else {
            llWallet.setVisibility(View.GONE);
        }

    }

    /**
     * If the account's info is already cached, the view is filled at once. Otherwise it is
     * fetched, and the callback refreshes the view whatever the success flag or code is; with
     * nothing cached after all, the view stays as it is.
     */
    private void initViewData() {
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(DemoCache.getAccount());
        if (userInfo != null) {
            updateInfoView();
        } else {
            NimUIKit.getUserInfoProvider().getUserInfoAsync(DemoCache.getAccount(), (success, result, code) -> {
                updateInfoView();
            });
        }

    }

    private void updateInfoView() {
        // The cache is read again here instead of using the callback's result, so the same method
        // serves both the synchronous and the async branch of initViewData. The cast is what gives
        // access to getExtension.
        NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(DemoCache.getAccount());
        if (userInfo == null) {
            return;
        }
        tvName.setText(userInfo.getName());
        GlideUtil.loadCircleImage(context, userInfo.getAvatar(), ivHead);
        // The extension is parsed as JSON. If it is missing or parsing fails, yxh keeps its
        // previous value and the number label is left unchanged.
        String extension = userInfo.getExtension();
        if (extension == null) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(extension);
            // optString returns an empty string when the key is absent, so a valid extension
            // without "yxh" sets yxh to "" and the label to "安品号:" with nothing after it.
            yxh = jsonObj.optString("yxh");
            tvYxNum.setText("安品号:" + yxh);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores null or empty lists and entries for other accounts. The first entry matching the
     * current account triggers a single refresh and ends the scan, so a list with several matching
     * entries still refreshes once.
     */
    private Observer<List<NimUserInfo>> userInfoUpdateObserver = new Observer<List<NimUserInfo>>() {
        @Override
        public void onEvent(List<NimUserInfo> userInfos) {
            if (userInfos == null || userInfos.size() <= 0) {
                return;
            }
            for (NimUserInfo info : userInfos) {
                if (info.getAccount().equals(DemoCache.getAccount())) {
                    initViewData();
                    return;
                }
            }


        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Name taps open SelfInfoActivity. The two wallet rows share getIsReal, told apart by type
        // 1 or 2. The remaining rows open fixed screens or a help URL.
        switch (view.getId()) {
            case R.id.ll_info:
            case R.id.rl_top:
            case R.id.tv_name:
                SelfInfoActivity.start(getContext());
                break;
            case R.id.ll_wallet:
                getIsReal(1);
                break;
            case R.id.ll_wallet2:
                getIsReal(2);
                break;
            case R.id.ll_2code:
                My2CodeActivity.start(getContext());
                break;
            case R.id.ll_college:
                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;
            case R.id.ll_pics:
                startActivity(new Intent(getContext(), SelfInfoActivity.class));
                break;
            case R.id.ll_help:
                ProtocolActivity.start(requireContext(), "https://www.sample-app.example/static/help_index.html", "帮助中心");
                break;
            case R.id.tv_yx_num:
                // Copies whatever yxh currently holds, which is null before the first successful
                // parse, and the toast is shown either way.
                ClipboardUtil.clipboardCopyText(requireContext(), yxh);
                ToastUtils.showMessage("已复制安品号到剪贴板");
                break;
            case R.id.iv_head:
                // The cache is read again at tap time, so with no cached info the avatar tap does
                // nothing.
                UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(DemoCache.getAccount());
                if (userInfo != null) {
                    ShowImageActivity.start(getContext(), userInfo.getAvatar());
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoUpdateObserver, false);
    }

    /**
     * Checks run in order: an unauthenticated user gets the tips screen with true for either type.
     * Type 2 without an opened account gets it with false. Past those checks, type 2 opens
     * MyWalletActivity2. Type 1 opens MyWalletActivity only if a pay password is set, otherwise a
     * dialog whose action opens SetPayPwdActivity. Example: authenticated, account not opened,
     * type 1 passes both checks and reaches the pay-password test. Any other type value passes the
     * checks and opens nothing.
     */
    private void getIsReal(int type) {
        if (!AppConfig.isAuth()) {
            AuthOpenAcountTipsActivity.start(getContext(), true);
            return;
        }
        if (!AppConfig.isOpenAccount() && type == 2) {
            AuthOpenAcountTipsActivity.start(getContext(), false);
            return;
        }

        if (type == 2) {
            startActivity(new Intent(getContext(), MyWalletActivity2.class));
        } else if (type == 1) {
            if (AppClient.getYxuser().isSetPayPwd()) {
                startActivity(new Intent(getContext(), MyWalletActivity.class));
            } else {
                // The child fragment manager hosts the dialog under this fragment.
                DialogUtils.goSetPayDialog(getChildFragmentManager(), view -> {
                    SetPayPwdActivity.start(getContext());
                });
            }
        }


    }

}
