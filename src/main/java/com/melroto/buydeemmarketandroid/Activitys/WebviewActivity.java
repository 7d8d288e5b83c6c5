/*
 * Shows a web page in a full-screen WebView with a header title and a back button. onCreate
 * inflates the layout and configures the view through setupWebView. It then loads the URL and sets
 * the header text from the Intent extras. The WebViewClient hands "tel:" links to the system and
 * cancels loads that fail certificate checks. The WebChromeClient drives the progress bar, shows
 * JavaScript alerts as toasts and replaces the header text with each page's own title. Both back
 * paths walk the page history before closing the activity.
 */
package com.melroto.buydeemmarketandroid.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melroto.buydeemmarketandroid.Commons.CommonUtils;
import com.melroto.buydeemmarketandroid.R;

public class WebviewActivity extends Activity {


    /**
     * Intent extra key for the URL to load; the title is read under the literal key "title"
     * instead.
     */
    public static String WEB_URL = "WEB_URL";

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        webView = findViewById(R.id.webView);

        progressBar = findViewById(R.id.progressBar);
        // Stays hidden until a progress callback reports a value below 100.
        progressBar.setVisibility(View.GONE);

        // Settings and clients are installed before loadUrl so the first load already uses them.
        setupWebView();
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra(WEB_URL);
        webView.loadUrl(url);

        TextView title_text = findViewById(R.id.webview_title);
        title_text.setText(title);

        findViewById(R.id.btnavBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setupWebView() {

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 设置与Js交互的权限
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置允许JS打开新窗口

        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowFileAccess(true);// 设置允许访问文件数据

        // 设置缓存
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        settings.setAllowFileAccessFromFileURLs(false); // 是否允许通过file url加载的Javascript读取其他的本地文件
        settings.setAllowUniversalAccessFromFileURLs(false); // 是否允许通过file url加载的Javascript读取全部资源(包括文件,http,https)

        // 排版适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBlockNetworkImage(false); // 不阻止网络图片加载
        // 不允许https页面加载http混合内容
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);


        settings.setSaveFormData(true);// 保存表单数据
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片

        // Keeps the default user agent and appends " android_app", so requests from this view
        // carry that suffix.
        settings.setUserAgentString(settings.getUserAgentString() + " android_app");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String urlCur = "";

                // Only the tel: scheme is handled here; returning false for any other URL lets the
                // WebView load it itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Log.e("即将打开网页", request.getUrl().toString());
                    urlCur = request.getUrl().toString();
                } else {
                    urlCur = request.toString();
                }
                // The link goes to the system as ACTION_VIEW, and returning true keeps the WebView
                // from trying to load it as a page.
                if (urlCur.startsWith("tel:")) {// 当打开的是拨打电话的链接则，直接调用手机拨打功能
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlCur));
                    startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling leaves any page with a certificate error unloaded instead of showing
                // it.
                handler.cancel();// 证书校验失败时取消加载
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100: a value of 40 shows the bar filled to 40, and 100
                // hides it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
                // confirm() must be called so the page's alert() call returns; returning true
                // suppresses the WebView's own dialog.
                CommonUtils.getinstance().showToast(message);
                jsResult.confirm();
                return true;
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Instead of opening a new window, loads the view's current URL in the same
                // WebView; returning false reports that no new window was created.
                Log.e("新建网页", view.getUrl());
                webView.loadUrl(view.getUrl());
                return false;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Once the page reports its title, it replaces the title passed in the Intent.
                super.onReceivedTitle(view, title);
                TextView titleText = findViewById(R.id.webview_title);
                titleText.setText(title);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Shared by the system back key and the header button: each press steps back one page, and
        // the activity finishes only when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
