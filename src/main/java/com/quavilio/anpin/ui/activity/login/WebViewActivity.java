/*
 * Shows a web page with a back-only title bar, loaded either from a URL or from an HTML string
 * passed in the intent. initView reads titlemodule, which initTitle creates, so it relies on
 * initTitle having run first. Links to a few app schemes (WeChat, Alipay, mail, phone, one more)
 * open outside through ACTION_VIEW, and other links stay in this WebView. onDestroy clears the
 * view's cache, form data and history before destroying it.
 */
package com.quavilio.anpin.ui.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quavilio.anpin.R;
import com.cyrenix.project_base.BaseActivity;
import com.cyrenix.project_base.utils.TitleModule;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar webProgress;

    private TitleModule titlemodule;


    public static void start(Context context, String url, String title){
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * No "title" extra is set here, so initView passes null to setActionTitle.
     */
    public static void startH5Data(Context context, String data){
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("data",data);
        context.startActivity(intent);
    }

    @Override
    public int initLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    public void initView() {
        webView = findViewById(R.id.web_view);
        webProgress = findViewById(R.id.web_progress);

        initWebParams();

        titlemodule.setActionTitle(getIntent().getStringExtra("title"));
        // When both extras are present, "data" wins; it is loaded with a null base URL and no
        // history URL.
        if(getIntent().hasExtra("data"))
            webView.loadDataWithBaseURL(null, getIntent().getStringExtra("data"), "text/html;charset=utf-8","utf-8",null);
        else
            webView.loadUrl(getIntent().getStringExtra("url"));

    }

    @Override
    protected void initTitle() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setLeftEvent(view -> finish());
    }


    private void initWebParams() {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportZoom(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        // 1024*1024*124 is 130,023,424 bytes, 124 MiB, stored under the app's cache directory.
        settings.setAppCacheMaxSize(1024*1024*124);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);

        // Text autosizing is used only on exactly API 19; every other level gets NORMAL.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new MyWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar only updates while visible; it is hidden at 100 and nothing shows it
                // again, so later navigations show no progress.
                if(webProgress.getVisibility() == View.VISIBLE){
                    webProgress.setProgress(newProgress);
                    if(newProgress == 100){
                        webProgress.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    class MyWebViewClient extends WebViewClient {

        private Activity activity = null;
        public MyWebViewClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                return false;
            }
            try {

                if (url.startsWith("weixin://") || url.startsWith("alipays://") ||
                        url.startsWith("mailto:") || url.startsWith("tel:") ||
                        url.startsWith("sandbaobrowse://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    view.loadUrl(url);
                }

                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        // Reject pages whose certificate fails validation
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }


    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy so the WebView is destroyed while the activity
        // still holds it.
        if (webView != null) {
            webView.removeAllViews();
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.destroy();
        }
        super.onDestroy();
    }
}
