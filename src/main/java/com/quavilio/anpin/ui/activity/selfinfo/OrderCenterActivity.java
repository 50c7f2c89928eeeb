/*
 * Hosts order and shopping pages in a WebView and answers requests that NotifyUtil delivers under
 * fixed ids. A payment request stores a JsPayBean and calls goPay(), which offers balance, a
 * second password-based method or bank-card payment. The password route finishes in
 * completeListener and reports back by evaluating the page's JavaScript callback, named in the
 * bean. The other ids send the encrypted account id to the page, open a WeChat share, open the
 * first service account's profile, or close the screen. After a bank payment page has been opened,
 * onResume() reloads the order page once.
 */
package com.quavilio.anpin.ui.activity.selfinfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.quavilio.anpin.R;
import com.quavilio.anpin.ui.activity.FriendInfoActivity;
import com.quavilio.anpin.ui.activity.add.SearchFriendActivity;
import com.quavilio.anpin.ui.activity.login.ProtocolActivity;
import com.quavilio.anpin.utils.JsAndroidMethod;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyrenix.project_base.AppClient;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.http.HttpClient;
import com.cyrenix.project_base.http.bean.JsPayBean;
import com.cyrenix.project_base.http.callback.HttpCallBack;
import com.cyrenix.project_base.notify.INotifyCallBack;
import com.cyrenix.project_base.notify.NotifyUtil;
import com.cyrenix.project_base.utils.BigDecimalUtils;
import com.cyrenix.project_base.utils.DialogUtils;
import com.cyrenix.project_base.utils.ToastUtils;
import com.cyrenix.project_base.utils.YLog;
import com.cyrenix.project_base.utils.YxConstants;
import com.cyrenix.project_base.witget.InputPwdDialog;
import com.cyrenix.project_base.witget.PayBottomDialog;
import com.cyrenix.project_base.witget.ShareDialog;
import com.cyrenix.project_base.witget.VerifyCodeView;

import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class OrderCenterActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar webProgress;
    /**
     * Display string made from total_fee divided by 100; set in goPay() and sent to getPayBank().
     */
    private String money;
    /**
     * Password dialog for the current payment; completeListener reads the entered password from
     * it.
     */
    private InputPwdDialog dialog;
    /**
     * The latest payment request from notifier 11112; each pay step and each JavaScript callback
     * reads its order number and callback name from here.
     */
    private JsPayBean jsPayBean;
    /**
     * Runs when the whole password has been entered: it closes the dialog, sends order number,
     * password and the payType chosen in goPay() to shoppingPay, then tells the page the outcome.
     */
    private VerifyCodeView.InputCompleteListener completeListener = new VerifyCodeView.InputCompleteListener() {
        @Override
        public void inputComplete() {
            if (null != dialog) {
                dialog.dismiss();
            }
            showLoading();
            // jsPayBean is dereferenced here, so this listener works only after goPay() has stored
            // a bean; the password is read after the dialog is dismissed.
            HttpClient.getInstance().shoppingPay(jsPayBean.getPayorder_no(),
                    dialog.getPwd(), payType, new HttpCallBack<String>() {
                @Override
                public void onSuccess(String s, int id) {
                    dismissLoading();
                    showTip("支付成功");
                    // With callStr "payDone" and order number "A1" this builds
                    // javascript:payDone('A1','SUCCESS'); the single quotes are passed as separate
                    // format arguments.
                    final String call = String.format(Locale.getDefault(), "javascript:%s(%s%s%s,%s)",
                            jsPayBean.getCallStr(), "'",
                            jsPayBean.getPayorder_no(), "'", "'SUCCESS'");
                    // The value the script returns is only logged.
                    webView.evaluateJavascript(call, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            YLog.e("onReceiveValue:" + value);
                        }
                    });
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // The base callback handles the error first; then the page gets the same call
                    // shape as on success, with 'FAILED'.
                    super.onError(call, e, id);
                    dismissLoading();
                    final String jsCall = String.format(Locale.getDefault(), "javascript:%s(%s%s%s,%s)",
                            jsPayBean.getCallStr(), "'",
                            jsPayBean.getPayorder_no(), "'", "'FAILED'");
                    webView.evaluateJavascript(jsCall, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            YLog.e("onReceiveValue:" + value);
                        }
                    });

                }
            });
        }

        @Override
        public void invalidContent() {

        }
    };
    /**
     * "1" after choosing fl_change, "2" after fl_change3; each choice resets it before the
     * password dialog opens.
     */
    private String payType = "1";
    /**
     * Set when the bank page is opened, so onResume() reloads the order page once when the user
     * returns.
     */
    private boolean isShowPay = false;

    /**
     * url is loaded in initView() and also sets the host that shouldOverrideUrlLoading() keeps
     * inside this WebView; title goes into the Intent, but initTitle() here is empty.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.setClass(context, OrderCenterActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_web_order;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void initView() {
        webView = findViewById(R.id.web_view);
        webProgress = findViewById(R.id.web_progress);

        // Notifier 11111 passes a JavaScript function name, which is called with the user's
        // encrypted account id in single quotes, e.g. cb('abc').
        NotifyUtil.getInstance().registNotifier(11111, new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object obj) {
                String callbackName = (String) obj;
                final String call = String.format(Locale.getDefault(), "javascript:%s(%s%s%s)",
                        callbackName, "'", AppClient.getYxUserInfo().getYxuser().getEncryptAccid(), "'");
                webView.evaluateJavascript(call, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        YLog.e("onReceiveValue:" + value);
                    }
                });
            }
        });
        NotifyUtil.getInstance().registNotifier(11112, new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object obj) {
                // Ignored once destroyed or while another activity is on top, so a pay request is
                // handled only by the visible order page.
                if (isDestroyed()) {
                    return;
                }
                if (!isForeground(OrderCenterActivity.this, OrderCenterActivity.class.getName())) {
                    return;
                }
                JsPayBean payBean = (JsPayBean) obj;
                YLog.e("onReceiveValue:" + payBean.toString());
                if (null != payBean) {
                    // The bean is stored before goPay() because the pay dialogs and
                    // completeListener read the field, not this argument.
                    jsPayBean = payBean;
                    goPay();
                }
            }
        });
        NotifyUtil.getInstance().registNotifier(11113, new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object obj) {
                if (isDestroyed()) {
                    return;
                }
                if (!isForeground(OrderCenterActivity.this, OrderCenterActivity.class.getName())) {
                    return;
                }
                // The object is the URL to share; saving is hidden, and only the WeChat item
                // (ll_share_wx) shares and closes the dialog.
                String url = (String) obj;
                final ShareDialog shareDialog = DialogUtils.showShareDialog(OrderCenterActivity.this);
                shareDialog.hideSave();
                shareDialog.show();
                shareDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.ll_share_wx) {
                            wechatShare(url);
                            shareDialog.dismiss();
                        }
                    }
                });
            }
        });
        NotifyUtil.getInstance().registNotifier(11114, new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object obj) {
                if (isFinishing()) {
                    return;
                }
                if (!isForeground(OrderCenterActivity.this, OrderCenterActivity.class.getName())) {
                    return;
                }
                // Only the first service account is used; with no user info or an empty service
                // list, nothing happens.
                if (null != AppClient.getYxUserInfo() && null != AppClient.getYxUserInfo().getServiceList() &&
                        AppClient.getYxUserInfo().getServiceList().size() > 0) {
                    final String serviceAcc = AppClient.getYxUserInfo().getServiceList().get(0);
                    // A locally cached profile opens at once: the friend page if already a friend,
                    // otherwise the search-result page with that profile.
                    NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(serviceAcc);
                    if (null != userInfo) {
                        if (NIMClient.getService(FriendService.class).isMyFriend(serviceAcc)) {
                            FriendInfoActivity.start(OrderCenterActivity.this, serviceAcc);
                        } else {
                            SearchFriendActivity.start(OrderCenterActivity.this, userInfo, serviceAcc, "搜索");

                        }
                    } else {
                        // Without a cached profile it is fetched asynchronously and the same
                        // friend check runs on arrival; a failed fetch does nothing.
                        NimUIKit.getUserInfoProvider().getUserInfoAsync(serviceAcc, new SimpleCallback() {
                            @Override
                            public void onResult(boolean success, Object result, int code) {
                                if (success) {
                                    NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(serviceAcc);
                                    if (NIMClient.getService(FriendService.class).isMyFriend(serviceAcc)) {
                                        FriendInfoActivity.start(OrderCenterActivity.this, serviceAcc);
                                    } else {
                                        SearchFriendActivity.start(OrderCenterActivity.this, userInfo, serviceAcc, "搜索");

                                    }
                                }
                            }
                        });
                    }
                }

            }
        });
        NotifyUtil.getInstance().registNotifier(11115, new INotifyCallBack() {
            @Override
            public void notifyCallBack(Object obj) {
                // Notifier 11115 closes the screen without the destroyed or foreground checks the
                // other ids use.
                finish();
            }
        });
        // Settings and the myjs bridge are applied before the first load, so the first page
        // already sees them.
        initWebParams();
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Turns total_fee into an amount by dividing by 100: "1250" gives 12.5, which doubleTrans
     * formats into money. It then shows the pay sheet with the balance option; the chosen option
     * decides payType or the bank route.
     */
    private void goPay() {
        try {
            money = BigDecimalUtils.doubleTrans(BigDecimalUtils.divide(Double.parseDouble(jsPayBean.getTotal_fee()), 100d));
            final PayBottomDialog payBottomDialog = DialogUtils.showPayDialog(this, false, money);
            payBottomDialog.showBanlancePay();
            payBottomDialog.show();
            payBottomDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two password routes differ only in payType; each opens a password dialog
                    // with the divided amount and passes entry completion to completeListener.
                    if (v.getId() == R.id.fl_change) {
                        //零钱支付输入密码弹窗
                        payBottomDialog.dismiss();
                        payType = "1";
                        dialog = DialogUtils.showInputPwdDialog(OrderCenterActivity.this, BigDecimalUtils.divide(Double.parseDouble(jsPayBean.getTotal_fee()), 100d));
                        dialog.setDesc("需要支付");
                        dialog.show();
                        dialog.setInputCompleteListener(completeListener);
                    } else if (v.getId() == R.id.fl_change3) {
                        payBottomDialog.dismiss();
                        payType = "2";
                        dialog = DialogUtils.showInputPwdDialog(OrderCenterActivity.this, BigDecimalUtils.divide(Double.parseDouble(jsPayBean.getTotal_fee()), 100d));
                        dialog.setDesc("需要支付");
                        dialog.show();
                        dialog.setInputCompleteListener(completeListener);
                    } else if (v.getId() == R.id.fl_bank) {
                        //跳转至银行卡支付
                        payBottomDialog.dismiss();
                        if (null == jsPayBean) {
                            ToastUtils.showMessage("商品信息异常");
                            return;
                        }
                        // The bank route sends the amount string, order number, goods description
                        // and callback name; a non-empty reply string is opened in
                        // ProtocolActivity, and an empty one shows a payment-error toast.
                        HttpClient.getInstance().getPayBank(money, jsPayBean.getPayorder_no(),
                                jsPayBean.getOrder_goods_desc(), jsPayBean.getCallStr(), new HttpCallBack<String>() {
                                    @Override
                                    public void onSuccess(String result, int id) {
                                        if (TextUtils.isEmpty(result)) {
                                            ToastUtils.showMessage("支付异常");
                                            return;
                                        }
                                        isShowPay = true;
                                        ProtocolActivity.start(OrderCenterActivity.this, result, "支付");
                                    }
                                });


                    }
                }
            });

        } catch (Exception e) {

            // Reached when total_fee cannot be parsed or the sheet fails to build; the click
            // handlers run later, outside this try.
            ToastUtils.showMessage("数据异常");
        }
    }

    /**
     * Compares className with the top activity of the most recent task from getRunningTasks(1);
     * returns false for a null activity, an empty name or an empty task list.
     */
    public static boolean isForeground(Activity context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void wechatShare(String url) {
        // A new API object is created and registered with the app id on every share.
        IWXAPI api = WXAPIFactory.createWXAPI(this, YxConstants.WX_APP_ID);

        api.registerApp(YxConstants.WX_APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "我在安品发现一个好东西,快来看看吧";
        msg.description = "安品最安全便捷的同城交友软件";
        // The app logo is decoded on each share and used as the message thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request as its transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the page to a chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private void initWebParams() {
        //WebView加载web资源
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存模式
        webSettings.setSupportZoom(true);//设置是否支持缩放
        webSettings.setBuiltInZoomControls(true);//使用内置的缩放机制
        webSettings.setUseWideViewPort(true);//支持viewport
        webSettings.setLoadWithOverviewMode(true);//自动缩放
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true); // 允许访问文件
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        // Page scripts reach JsAndroidMethod under the name myjs.
        webView.addJavascriptInterface(new JsAndroidMethod(this), "myjs");
        // Above LOLLIPOP (API 22 and later), a secure page may not load insecure HTTP content.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setBlockNetworkImage(false);
        //启用AppCache
        webSettings.setAppCacheEnabled(true);
        //设置是否启用数据库
        webSettings.setDatabaseEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links off the order pages' own site open outside, away from the myjs bridge.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost())) {
                    return false;
                }
                try {
                    // Any other link goes to whatever app handles ACTION_VIEW; returning true
                    // keeps the WebView from loading it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ignored) {
                    // no app takes this link
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown on every progress step and hidden at 100, so each reload shows
                // it again.
                webProgress.setVisibility(View.VISIBLE);
                webProgress.setProgress(newProgress);
                if (newProgress == 100) {
                    webProgress.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the reload, so one bank payment causes one reload.
        if (isShowPay) {
            isShowPay = false;
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is torn down before super.onDestroy(): child views, cache, form data and
            // history are cleared, then it is destroyed.
            webView.removeAllViews();
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.destroy();
        }
        super.onDestroy();
    }

}
