/*
 * Hosts the shop web page in a WebView and connects it to native app features. initView registers
 * four NotifyUtil callbacks, keyed 11111 to 11114, that run when other code posts those keys. They
 * send the encrypted account to a page function, start a payment, share a product link, or open
 * the first customer service contact. A payment runs from goPay through PayBottomDialog to one of
 * two ends: a password dialog whose completeListener pays and reports the result to the page, or a
 * bank page that sets isShowPay so that onResume reloads the shop. The fields jsPayBean, payType,
 * pwdDialog and money are shared: goPay and its dialog clicks write them, and completeListener
 * reads them later.
 */
package com.quavilio.anpin.ui.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.business.session.module.list.TransmitActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.quavilio.anpin.R;
import com.quavilio.anpin.ui.activity.FriendInfoActivity;
import com.quavilio.anpin.ui.activity.MainActivity;
import com.quavilio.anpin.ui.activity.add.SearchFriendActivity;
import com.quavilio.anpin.ui.activity.login.ProtocolActivity;
import com.quavilio.anpin.ui.activity.selfinfo.AuthOpenAcountTipsActivity;
import com.quavilio.anpin.uikit.DemoCache;
import com.quavilio.anpin.utils.JsAndroidMethod;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.BaseFragment;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.JsPayBean;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.notify.INotifyCallBack;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.cyrenix.project_base.utils.AppConfig;
import com.cyrenix.project_base.utils.BigDecimalUtils;
import com.cyrenix.project_base.utils.DialogUtils;
import com.cyrenix.project_base.utils.TitleModule;
import com.cyrenix.project_base.utils.ToastUtils;
import com.cyrenix.project_base.utils.YLog;
import com.cyrenix.project_base.utils.YxConstants;
import com.cyrenix.project_base.witget.InputPwdDialog;
import com.cyrenix.project_base.witget.PayBottomDialog;
import com.cyrenix.project_base.witget.ShopShareDialog;
import com.cyrenix.project_base.witget.VerifyCodeView;

import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class ShoppingFragment extends BaseFragment {
    /**
     * Loaded when the view is set up, and its host decides which links stay inside the WebView and
     * which open in another app.
     */
    private static final String SHOP_URL = "https://shop.example/shop/index";

    private TitleModule titlemodule;
    private WebView webView;
    private InputPwdDialog pwdDialog;
    /**
     * Runs when the password is complete and reads jsPayBean, payType and pwdDialog, so it only
     * works after goPay and a dialog button have set them.
     */
    private VerifyCodeView.InputCompleteListener completeListener = new VerifyCodeView.InputCompleteListener() {
        @Override
        public void invalidContent() {

        }

        @Override
        public void inputComplete() {

            if (pwdDialog != null) {
                pwdDialog.dismiss();
            }
            showLoading();
            // Pays the page's order with the typed password and the payType chosen in the pay
            // dialog, which is "1" or "2".
            HttpClient.getInstance().shoppingPay(jsPayBean.getPayorder_no(), pwdDialog.getPwd(), payType,
                    new HttpCallBack<String>() {
                        @Override
                        public void onSuccess(String result, int code) {
                            dismissLoading();
                            showTip("支付成功");
                            // The quotes are passed as separate arguments around the order number,
                            // so callStr "payBack" and order "A1" give
                            // javascript:payBack('A1','SUCCESS').
                            String js = "javascript:%s(%s%s%s,%s)";
                            String str = String.format(Locale.getDefault(), js, jsPayBean.getCallStr(), "'", jsPayBean.getPayorder_no(), "'", "'SUCCESS'");
                            webView.evaluateJavascript(str, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    YLog.e("onReceiveValue:" + s);
                                }
                            });
                        }

                        @Override
                        public void onError(Call call, Exception e, int code) {
                            // Reports 'FAILED' through the same page function, so the page learns
                            // the outcome whether the request succeeds or fails.
                            super.onError(call, e, code);
                            dismissLoading();
                            String js = "javascript:%s(%s%s%s,%s)";
                            String str = String.format(Locale.getDefault(), js, jsPayBean.getCallStr(), "'", jsPayBean.getPayorder_no(), "'", "'FAILED'");
                            webView.evaluateJavascript(str, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    YLog.e("onReceiveValue:" + s);
                                }
                            });
                        }
                    });

        }
    };
    private JsPayBean jsPayBean;
    /**
     * Defaults to "1" and is overwritten by whichever pay option is clicked, before the password
     * dialog opens.
     */
    private String payType = "1";
    /**
     * Amount in yuan computed in goPay, kept so that the bank payment request can reuse it.
     */
    private String money;
    /**
     * Raised just before the bank payment page opens and cleared by the next onResume, so the
     * reload happens once per bank payment.
     */
    private boolean isShowPay = false;

    @Override
    public void initTitle(View v) {
        titlemodule = new TitleModule(v.findViewById(R.id.title_container));
        titlemodule.setActionTitle("商城");
        titlemodule.showActionLeftIcon(false);
    }

    @Override
    public int initLayout() {
        return R.layout.fragment_shopping;
    }

    @Override
    public void initView(View v) {
        // The WebView must be found before the notifiers are registered, because each callback
        // writes to it; initWebView runs after them.
        webView = (WebView) v.findViewById(R.id.web_view);
        // The page asks for the login: call its callback with the encrypted account
        NotifyUtil.getInstance().registNotifier(11111, new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object obj) {
                // WebView calls must run on the UI thread, so the script is posted there; with no
                // context the request is dropped.
                if (context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String js = "javascript:%s(%s%s%s)";
                            // obj is the name of the page function, so obj "setUser" and account
                            // "X" give javascript:setUser('X').
                            String url = String.format(Locale.getDefault(), js, (String) obj, "'", AppClient.getYxUserInfo()
                                    .getYxuser().getEncryptAccid(), "'");
                            webView.evaluateJavascript(url, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {

                                    YLog.e("onReceiveValue:" + s);
                                }
                            });
                        }
                    });
                }
            }
        });
        // The page requests a payment
        NotifyUtil.getInstance().registNotifier(11112, new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object obj) {
                // Payment requests are ignored unless MainActivity is the top activity, so no pay
                // dialog appears while another screen is in front.
                if (!isForeground(getActivity(), MainActivity.class.getName())) {
                    return;
                }
                // Stored in the field before goPay, because the pay dialog, the bank request and
                // completeListener all read it later.
                JsPayBean bean = (JsPayBean) obj;
                YLog.e("onReceiveValue:" + bean);
                if (bean != null) {
                    jsPayBean = bean;
                    goPay();
                }
            }
        });
        // The page shares a product link
        NotifyUtil.getInstance().registNotifier(11113, new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object obj) {
                // Skips the dialog when the hosting activity is already destroyed, because showing
                // it there would fail.
                if (getActivity().isDestroyed()) {
                    return;
                }
                if (!isForeground(getActivity(), MainActivity.class.getName())) {
                    return;
                }
                String url = (String) obj;
                ShopShareDialog dialog = DialogUtils.showShopShareDialog(getContext());
                dialog.show();
                dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The tv_duowu button forwards the link to an in-app chat through
                        // TransmitActivity, and the tv_copy button puts it on the clipboard; both
                        // close the dialog.
                        if (view.getId() == R.id.tv_duowu) {
                            sharetoFriend(url);
                            dialog.dismiss();
                        }
                        if (view.getId() == R.id.tv_copy) {
                            //获取剪贴板管理器：
                            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // 创建普通字符型ClipData
                            ClipData mClipData = ClipData.newPlainText(null, url);
                            // 将ClipData内容放到系统剪贴板里。
                            cm.setPrimaryClip(mClipData);
                            ToastUtils.showMessage("已复制到粘贴板");
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        // The page asks to contact customer service
        NotifyUtil.getInstance().registNotifier(11114, new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object obj) {
                if (getActivity().isDestroyed()) {
                    return;
                }
                if (!isForeground(getActivity(), MainActivity.class.getName())) {
                    return;
                }
                // Needs at least one service account; only the first entry of the list is used.
                if (AppClient.getYxUserInfo() == null || AppClient.getYxUserInfo().getServiceList() == null
                        || AppClient.getYxUserInfo().getServiceList().size() <= 0) {
                    return;
                }
                String userId = AppClient.getYxUserInfo().getServiceList().get(0);
                // Tries the cached profile first; if it is missing, the profile is fetched
                // asynchronously and the same friend check is made in the callback.
                NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(userId);
                if (userInfo != null) {
                    // A contact who is already a friend opens the profile screen; anyone else
                    // opens the search screen so they can be added.
                    if (NIMClient.getService(FriendService.class).isMyFriend(userId)) {
                        FriendInfoActivity.start(getContext(), userId);
                    } else {
                        SearchFriendActivity.start(getContext(), userInfo, userId, "搜索");
                    }
                } else {
                    NimUIKit.getUserInfoProvider().getUserInfoAsync(userId, new SimpleCallback() {
                        @Override
                        public void onResult(boolean success, Object o, int i) {
                            // If the profile fetch fails, nothing is shown.
                            if (success) {
                                NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(userId);
                                if (NIMClient.getService(FriendService.class).isMyFriend(userId)) {
                                    FriendInfoActivity.start(getContext(), userId);
                                } else {
                                    SearchFriendActivity.start(getContext(), userInfo, userId, "搜索");
                                }
                            }
                        }
                    });
                }
            }
        });
        initWebView();
    }

    private void sharetoFriend(String url) {
        // Hands the shared link to the chat forwarding screen.
        TransmitActivity.start(getContext(), url);
    }

    private void goPay() {
        try {
            // A user who has not passed AppConfig.isAuth is sent to the account opening tips, and
            // no pay dialog is shown.
            if (!AppConfig.isAuth()) {
                AuthOpenAcountTipsActivity.start(context, true);
                return;
            }
            // total_fee is in cents, so "1250" becomes 12.5 before doubleTrans formats it for the
            // dialog; a missing or non-numeric fee throws here and reaches the catch below.
            money = BigDecimalUtils.doubleTrans(BigDecimalUtils.divide(Double.parseDouble(jsPayBean.getTotal_fee()), 100.0));
            PayBottomDialog dialog = DialogUtils.showPayDialog(getContext(), false, money);
            dialog.showBanlancePay();
            dialog.show();
            // fl_change and fl_change3 run the same password flow and differ only in the payType
            // they set; fl_bank pays through a bank page instead.
            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.fl_change) {
                        dialog.dismiss();
                        payType = "1";
                        // Each click creates a new password dialog and stores it in the field, so
                        // completeListener always reads the dialog shown last.
                        pwdDialog = DialogUtils.showInputPwdDialog(getContext(), BigDecimalUtils.divide(Double.parseDouble(jsPayBean.getTotal_fee()), 100.0));
                        pwdDialog.setDesc("需要支付");
                        pwdDialog.show();
                        pwdDialog.setInputCompleteListener(completeListener);
                    } else if (view.getId() == R.id.fl_change3) {
                        dialog.dismiss();
                        payType = "2";
                        pwdDialog = DialogUtils.showInputPwdDialog(getContext(), BigDecimalUtils.divide(Double.parseDouble(jsPayBean.getTotal_fee()), 100.0));
                        pwdDialog.setDesc("需要支付");
                        pwdDialog.show();
                        pwdDialog.setInputCompleteListener(completeListener);
                    } else if (view.getId() == R.id.fl_bank) {
                        dialog.dismiss();
                        // The bank request needs the order fields, so it stops with a toast when
                        // there is no order.
                        if (jsPayBean == null) {
                            ToastUtils.showMessage("商品信息异常");
                            return;
                        }
                        // Sends the amount computed above together with the order number, the
                        // description and the page callback name.
                        HttpClient.getInstance().getPayBank(money, jsPayBean.getPayorder_no(),
                                jsPayBean.getOrder_goods_desc(),jsPayBean.getCallStr(),new HttpCallBack<String>() {
                            @Override
                            public void onSuccess(String str, int code) {
                                // An empty reply means there is no page to open, so the user only
                                // sees a toast.
                                if (TextUtils.isEmpty(str)) {
                                    ToastUtils.showMessage("支付异常");
                                    return;
                                }
                                // Set before the new screen opens so that onResume, on returning,
                                // reloads the shop.
                                isShowPay = true;
                                ProtocolActivity.start(requireContext(), str, "支付");
                            }
                        });

                    }
                }
            });
        } catch (Exception e) {
            // Catches parse failures of total_fee and any other exception from building the
            // dialog, and shows a single toast instead of crashing.
            ToastUtils.showMessage("数据异常");
        }
    }

    /**
     * Compares the top activity of the most recent task with className; a null activity, an empty
     * name or an empty task list all give false.
     */
    public static boolean isForeground(Activity context, String className) {
        if (context == null || TextUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task returns at most the front task, which is the only one compared.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName()))
                return true;
        }

        return false;
    }


    /**
     * Reports whether the WebView has history, so a caller can step back inside the shop before
     * leaving it.
     */
    public boolean canGoback() {
        return webView.canGoBack();
    }

    public void goback() {
        // Moves the WebView back one page in its history; call it when canGoback is true.
        webView.goBack();
    }


    /**
     * 微信分享网页
     *
     * @param webpageUrl 跳转的网页连接
     */
    private void wechatShare(String webpageUrl) {

        // Registers with the WeChat API, builds a web page message with a fixed title, description
        // and the app logo as thumbnail, and sends it to a chat session.
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), YxConstants.WX_APP_ID);
        api.registerApp(YxConstants.WX_APP_ID);
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = "我在安品发现一个好东西,快来看看吧";
        msg.description = "安品最安全便捷的同城交友软件";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);          //设置缩略图
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction string that tags this
        // request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  //分享到微信好友
        api.sendReq(req);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag before reloading, so later resumes do not reload the page again.
        if (isShowPay) {
            isShowPay = false;
            webView.reload();
        }
    }

    private void initWebView() {
        webView.loadUrl(SHOP_URL);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        // On versions above Lollipop, plain http resources on an https page are blocked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setBlockNetworkImage(false);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);

        // Page script can reach JsAndroidMethod as the global object myjs.
        webView.addJavascriptInterface(new JsAndroidMethod(getActivity()), "myjs");


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links off the shop's own site open outside, away from the myjs bridge.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(SHOP_URL).getHost())) {
                    return false;
                }
                try {
                    // If no installed app can handle the link, the exception is caught and the
                    // click does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ignored) {
                    // no app takes this link
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                // Requests are not intercepted; the default handling applies.
                return super.shouldInterceptRequest(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });

    }
}
