/*
 * Full-screen WebView for agreements and other web pages, opened either with a url and title or,
 * through startH5Data, with an HTML string. initView configures the WebView before loading
 * anything. It then loads the HTML with loadDataWithBaseURL when a data extra is present, and the
 * url otherwise. The WebViewClient closes the screen when navigation reaches certain wallet or
 * order paths. The WebChromeClient drives the progress bar, answers JS alerts itself and decides
 * camera or microphone grants, and onDestroy tears the WebView down before the base class runs.
 */
package com.quavilio.anpin.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quavilio.anpin.R;
import com.quavilio.anpin.ui.activity.wallet.CashOutTipActivity;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.utils.TitleModule;

public class ProtocolActivity extends BaseActivity {
    private TitleModule titlemodule;
    private WebView webView;
    private ProgressBar webProgress;
    public static void start(Context context,String url,String title){
        Intent intent=new Intent();
        intent.setClass(context,ProtocolActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }
    /**
     * No title extra is set here, so initView passes null to setActionTitle. There is no url extra
     * either, so every permission request from such a page is denied.
     */
    public static void startH5Data(Context context,String data){
        Intent intent=new Intent();
        intent.setClass(context,ProtocolActivity.class);
        intent.putExtra("data",data);
        context.startActivity(intent);
    }
    @Override
    protected void initTitle() {
        titlemodule=new TitleModule(findViewById(R.id.title_container));
        titlemodule.setLeftEvent(v->finish());
    }
    @Override
    public int initLayoutId() {
        return R.layout.activity_protocol;
    }
    @Override
    public void initView() {
        webView=findViewById(R.id.web_view);
        webProgress=findViewById(R.id.web_progress);
        initWebParams();
        titlemodule.setActionTitle(getIntent().getStringExtra("title"));
        // The data extra takes precedence over url, and the HTML is loaded with a null base URL.
        if(getIntent().hasExtra("data")) {
            webView.loadDataWithBaseURL(null, getIntent().getStringExtra("data"), "text/html;charset=utf-8", "utf-8", null);
        }else
            webView.loadUrl(getIntent().getStringExtra("url"));
    }
    private void initWebParams() {
        WebSettings ws=webView.getSettings();
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_CACHE_ELSE_NETWORK serves cached copies even when they have expired, so a page can
        // stay stale until the cache is cleared in onDestroy.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        ws.setSupportZoom(true);  //支持缩放
        ws.setBuiltInZoomControls(true);//启用内置缩放装置
        ws.setUseWideViewPort(true); //自适应屏幕
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptEnabled(true); //支持与js交互
        ws.setAllowFileAccess(true);
        ws.setDomStorageEnabled(true);//启用Dom Storage API
        ws.setAppCacheEnabled(true);//启用Application Cache API
        ws.setDatabaseEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each check is a substring test on the full URL; a match closes the screen and
                // returns true so the WebView does not load that URL.
                if (url!=null && url.contains("toOrderDetail")){
                    finish();
                    return true;
                }
                if (url!=null && url.contains("sdWallet/toMypage")){
                    finish();
                    return true;
                }
                if (url!=null && url.contains("sdWallet/toOTran")){
                    finish();
                    return true;
                }
                if (url!=null && url.contains("sdWallet/toPwdManage")){
                    finish();
                    return true;
                }
                if (url!=null && url.contains("sdWallet/toETran")){
                    finish();
                    return true;
                }
                // This path also opens CashOutTipActivity before closing, unless the screen is
                // already finishing.
                if (url!=null && url.contains("sdWallet/towith")){
                    if (!isFinishing()){
                        CashOutTipActivity.start(ProtocolActivity.this);
                    }
                    finish();
                    return true;
                }
                // All other URLs get the default WebViewClient handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Updates only while the bar is visible; once it hides at 100, it stays hidden for
                // later page loads in this screen.
                if(webProgress.getVisibility()==View.VISIBLE){
                    webProgress.setProgress(newProgress);
                    if(newProgress==100){
                        webProgress.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Confirms at once and returns true, so no alert dialog is shown and the page's
                // script carries on.
                result.confirm();
                return true;
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // The decision is made on the UI thread. Hosts must match exactly, so a request
                // from another subdomain of the same site is refused.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the site this screen was opened for gets the camera and microphone.
                        String url = getIntent().getStringExtra("url");
                        if (url != null && request.getOrigin().getHost() != null
                                && request.getOrigin().getHost().equals(Uri.parse(url).getHost())) {
                            request.grant(request.getResources());
                        } else {
                            request.deny();
                        }
                    }
                });
            }

        });
    }
    @Override
    protected void onDestroy() {
        // Clears and destroys the WebView, including its cache, form data and history, before
        // super.onDestroy runs.
        if(webView!=null){
            webView.removeAllViews();
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.destroy();
        }
        super.onDestroy();
    }
}
