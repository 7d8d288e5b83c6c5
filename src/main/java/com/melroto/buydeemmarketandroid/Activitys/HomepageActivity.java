/*
 * Hosts the shop's mobile site in a WebView and adds native features around it: navigation
 * buttons, sharing, push-notification links, a gallery and camera file chooser, and results from
 * payment, third-party binding, login and QR scanning. onCreate picks the start URL. An incoming
 * link's url parameter can replace it only when the decoded target passes isShopUrl, and each
 * accepted target is reported to a statistics endpoint. Every onResume runs the consent flow:
 * until the agreement flag is stored in preferences the agreement dialog appears again, and once
 * it is stored an update check runs instead. The web page's pending file-upload callback is held
 * in uploadMessageAboveL from onShowFileChooser until a picker result or a cancel answers it, and
 * it is cleared after each answer.
 */
package com.melroto.buydeemmarketandroid.Activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melroto.buydeemmarketandroid.Analyse.AnalyseManager;
import com.melroto.buydeemmarketandroid.Apis.ApiCheckVersion;
import com.melroto.buydeemmarketandroid.Apis.ApiSendJumpInfo;
import com.melroto.buydeemmarketandroid.BuildConfig;
import com.melroto.buydeemmarketandroid.Commons.CommonUtils;
import com.melroto.buydeemmarketandroid.Commons.PhotoUtils;
import com.melroto.buydeemmarketandroid.GlideEngine;
import com.melroto.buydeemmarketandroid.Managers.ActivityCodeDefines;
import com.melroto.buydeemmarketandroid.Managers.ActivityDataDefines;
import com.melroto.buydeemmarketandroid.Managers.ApiManager;
import com.melroto.buydeemmarketandroid.Managers.BindThirdPlatformResultHandle;
import com.melroto.buydeemmarketandroid.Managers.CustomUrlSpan;
import com.melroto.buydeemmarketandroid.Managers.JSManager;
import com.melroto.buydeemmarketandroid.Managers.PayResultHandle;
import com.melroto.buydeemmarketandroid.Managers.ShareManager;
import com.melroto.buydeemmarketandroid.R;
import com.melroto.buydeemmarketandroid.dialog.ChoosePicDialog;
import com.melroto.buydeemmarketandroid.responseObjs.BaseResponse;
import com.melroto.buydeemmarketandroid.responseObjs.CheckVersionResponse;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Registers itself with CommonUtils in onCreate as the payment and binding result handler, so the
 * didPay* and didBindThird* callbacks near the end of the class arrive here.
 */
public class HomepageActivity extends BaseActivity implements PayResultHandle, BindThirdPlatformResultHandle {
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Callback that the WebView passes to onShowFileChooser. Each path that answers it (picker
     * result, picker cancel, dialog cancel) sets it to null afterwards, so a second answer for the
     * same request is ignored.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private static final int FILE_CAMERA_RESULT_CODE = 129;
    private static final int FILE_CHOOSER_RESULT_CODE = 128;
    private String cameraFielPath;// 要保存的图片路径
    /**
     * Only the first-step agreement dialog is stored here, so that onPause can dismiss it. The
     * reconfirm dialog is never stored.
     */
    private MaterialDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 关闭所有页面
        CommonUtils.getinstance().closeAllActivities();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);

        // Registration happens before any page loads, so results reported through CommonUtils
        // reach this activity's callbacks below.
        CommonUtils.getinstance().setPayResultHandle(this);
        CommonUtils.getinstance().setBindThirdPlatrormHandle(this);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        // Stays hidden until the WebChromeClient reports progress below 100.
        progressBar.setVisibility(View.GONE);
        // Settings, the JS bridge and both clients must be in place before the first loadUrl, or
        // the first page would load without them.
        setupWebView();

        // Default start page. Only a valid url parameter in the launch link replaces it.
        String url = "https://m.shop.example/";
        // 检查uLink
        Uri data = getIntent().getData(); // 将Intent里携带的数据以uri的形式取回
        // Data is null on a normal launcher start. Otherwise the raw encoded query is parsed by
        // hand, splitting first on & and then on =.
        if (data != null) {
            String query = data.getEncodedQuery();
            if (!TextUtils.isEmpty(query)) {
                String[] params = query.split("&");
                if (params.length > 0) {
                    for(String param : params){
                        String[] values = param.split("=");
                        // A pair with no = is skipped, and so is a value that contains another =.
                        // For example, url=a=b splits into three parts and is ignored. The value
                        // is still percent-encoded at this point because getEncodedQuery was used.
                        if (values.length == 2){
                            if (TextUtils.equals(values[0], "url")) {
                                try {
                                    // The value is decoded with the GBK charset. An unsupported
                                    // charset name would throw, and that is only logged.
                                    String target = URLDecoder.decode(values[1], "GBK");
                                    // A target outside the shop domains is skipped, and the loop
                                    // goes on to any later url parameters. If several targets
                                    // pass, the last one becomes the start page and each of them
                                    // is reported.
                                    if (!isShopUrl(target)) {
                                        continue;
                                    }
                                    // The accepted target becomes the start page. The report goes
                                    // to a base URL read from the jump.host system property,
                                    // falling back to the test host, through a separate Retrofit
                                    // client built for each accepted target.
                                    url = target;
                                    // 发送请求统计跳转
                                    Retrofit manager = new Retrofit.Builder()
                                            .baseUrl(System.getProperty("jump.host", "http://test.shop.example/"))
                                            .addConverterFactory(GsonConverterFactory.create())
                                            .client(new OkHttpClient())
                                            .build();
                                    ApiSendJumpInfo api = manager.create(ApiSendJumpInfo.class);
                                    // The report is fire-and-forget. It is enqueued
                                    // asynchronously, both outcomes are only logged, and page
                                    // loading never waits for it.
                                    api.doSendJumpInfo(url,"2", BuildConfig.VERSION_NAME).enqueue(new Callback<BaseResponse>() {
                                        @Override
                                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                            Log.d("-----发送跳转统计","成功");
                                        }

                                        @Override
                                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                                            Log.d("-----发送跳转统计","失败"+"\n" + t.toString());
                                        }
                                    });
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }

        // Loads the chosen URL whether or not the jump report has completed.
        webView.loadUrl(url);

        // Back and forward act only when the WebView history allows it. Their icons are updated
        // separately in onPageFinished.
        findViewById(R.id.btnGoBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        findViewById(R.id.btnGoForward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        findViewById(R.id.btnRefresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.reload();
            }
        });

        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares whatever page is showing at the moment, not the start page, along with
                // the app icon URL taken from resources.
                ShareManager manager = new ShareManager(HomepageActivity.this);
                manager.doShare("示例商城", "示例商城", webView.getUrl(), getResources().getString(R.string.app_icon_url));
            }
        });

        // On a push click, super.launchApp first brings the app forward. If the message carries a
        // url extra, an analytics event is sent and that URL is loaded into this activity's
        // WebView.
        PushAgent.getInstance(this).setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                // code  to handle launch app
                if (msg.extra.get("url") != null) {
                    AnalyseManager.sendAnalyseEvent("kAnalyzeOpenAppActionPush", null);
                    webView.loadUrl(msg.extra.get("url"));
                }
            }
        });
    }

    private static boolean isShopUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("shop.example") || host.endsWith(".shop.example");
    }

    /**
     * Runs on every resume, so returning from any other screen checks consent again and, once
     * consent is given, queries for an update again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 弹出用户协议
        checkUserAgreement();
    }

    /**
     * The stored dialog is dismissed rather than cancelled, so its cancel listener does not fire
     * and the reconfirm step is not triggered. onResume rebuilds the dialog on return until the
     * user agrees.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Fetches version info asynchronously and prompts only when the server's versioncode is
     * greater than this build's VERSION_CODE. For example, build 12 against server 13 shows the
     * dialog, while 12 against 12 does nothing. A null body, null data or a network failure ends
     * silently.
     */
    private void checkAppUpdate(){
        ApiCheckVersion apiCheckVersion = ApiManager.manager.create(ApiCheckVersion.class);
        Call<BaseResponse<CheckVersionResponse>> call = apiCheckVersion.doRequestLatestVersionInfo();
        call.enqueue(new Callback<BaseResponse<CheckVersionResponse>>() {
            @Override
            public void onResponse(Call<BaseResponse<CheckVersionResponse>> call, Response<BaseResponse<CheckVersionResponse>> response) {
                if (response.body() != null && response.body().data != null){
                    final CheckVersionResponse result = response.body().data;
                    if (BuildConfig.VERSION_CODE < result.versioncode){
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomepageActivity.this);
                        builder.setTitle("发现新版本，是否前往更新？");   //弹出提示文字
                        builder.setMessage(result.versionstring + "新增：\n" + result.desc);   //弹出版本描述

                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming hands downloadurl to whichever app handles
                                // ACTION_VIEW for that Uri, and this screen stays open.
                                Uri uri = Uri.parse(result.downloadurl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);    //启动浏览器下载
                            }
                        });

                        builder.setNegativeButton("取消",null);
                        builder.show();  //弹出对话框
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<CheckVersionResponse>> call, Throwable t) {

            }
        });
    }

    /**
     * Only delegates. The decision between showing the agreement and checking for updates is made
     * in showUserAgreement.
     */
    private void checkUserAgreement() {
        showUserAgreement();
    }

    private void showUserAgreement() {
        // Reads the consent flag from a private preferences file. A missing key reads as false, so
        // a fresh install shows the dialog.
        SharedPreferences sp = getSharedPreferences("user_agreement", Context.MODE_PRIVATE);
        boolean isAgreed = sp.getBoolean("isAgreed", false);
        if (isAgreed) {
            checkAppUpdate();
            return;
        }
        // 提示客户
        TextView textView = new TextView(this);
        textView.setLineSpacing(3.0f, 1.0f);
        textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        textView.setTextSize(13.0f);
        textView.setTextColor(getResources().getColor(R.color.colorDefaultTitle));
        textView.setLinkTextColor(getResources().getColor(R.color.colorTextLink));
        // The text is built from the same literal pieces that the span offsets below measure, so
        // the prefix strings here and below must stay identical.
        String text = "我们非常重视您的个人信息和隐私安全。为了更好地保障您的个人权益，在您使用我们的产品前，请您认真阅读" +
                "《用户协议》" + "及" + "《隐私政策》" + "同意并接受全部条款后开始使用我们的产品和服务。我们会严格按照政策内容使用和保护您的个人信息，感谢您的信任。" +
                "在使用app的过程中，我们基于您的授权会获取您的以下权限，您有权拒绝或取消授权:\n" +
                "1.位置信息:优化配送服务和推荐信息;\n" +
                "2.相机与存储:保存商品图片,商品评价信息上传图片/视频;";
        SpannableString spannableString = new SpannableString(text);
        CustomUrlSpan privacyAgreement = new CustomUrlSpan(this, "《用户协议》", "http://test.shop.example/static-html/user-pact.html");
        CustomUrlSpan privacyPolicy = new CustomUrlSpan(this, "《隐私政策》", "http://test.shop.example/static-html/private-pact.html");
        // The link offsets are computed from string lengths, not by searching the text. If the
        // wording changes without updating these prefixes, the links cover the wrong characters.
        // The end offset is the start plus the length of the bracketed title, which is 6
        // characters.
        int privacyAgreementStart = "我们非常重视您的个人信息和隐私安全。为了更好地保障您的个人权益，在您使用我们的产品前，请您认真阅读".length();
        int privacyAgreementEnd = privacyAgreementStart + "《用户协议》".length();
        spannableString.setSpan(privacyAgreement, privacyAgreementStart, privacyAgreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second link starts after the prefix, the first title and the one-character joiner
        // between the two titles.
        int privacyPolicyStart = ("我们非常重视您的个人信息和隐私安全。为了更好地保障您的个人权益，在您使用我们的产品前，请您认真阅读" +
                "《用户协议》" + "及").length();
        int privacyPolicyEnd = privacyPolicyStart + "《隐私政策》".length();
        spannableString.setSpan(privacyPolicy, privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without LinkMovementMethod the spans would be drawn but would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // Outside taps cannot dismiss this dialog. Any cancel, including the one from the negative
        // button, goes through the cancel listener to showAgreementReconfirm.
        dialog = new MaterialDialog.Builder(this)
                .title("感谢您使用示例商城")
                .customView(textView, true)
                .positiveText("同意")
                .negativeText("不同意")
                .positiveColor(getResources().getColor(R.color.colorButtonForeground))
                .negativeColor(getResources().getColor(R.color.colorGrayText))
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // commit writes synchronously before the update check starts, and the
                        // stored flag makes later resumes skip this dialog.
                        SharedPreferences sharedPreferences = getSharedPreferences("user_agreement", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("isAgreed", true);
                        editor.commit();
                        checkAppUpdate();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // cancel is used rather than dismiss so that the cancel listener fires and
                        // the reconfirm dialog appears.
                        dialog.cancel();
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showAgreementReconfirm();
                    }
                })
                .show();
    }

    /**
     * Second chance after a refusal. The positive button reopens the agreement dialog, while the
     * negative button or a cancel finishes the activity. This dialog is not stored in the dialog
     * field, so onPause does not dismiss it.
     */
    private void showAgreementReconfirm() {
        TextView textView = new TextView(this);
        textView.setLineSpacing(3.0f, 1.0f);
        textView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        textView.setTextSize(13.0f);
        textView.setTextColor(getResources().getColor(R.color.colorDefaultTitle));
        String text = "若您不同意本用户协议及隐私政策，很遗憾我们将无法为您提供服务";
        textView.setText(text);
        new MaterialDialog.Builder(this)
                .title("同意用户协议及隐私政策才能继续使用")
                .customView(textView, true)
                .positiveText("我知道了")
                .negativeText("不同意并退出")
                .positiveColor(getResources().getColor(R.color.colorButtonForeground))
                .negativeColor(getResources().getColor(R.color.colorGrayText))
                .canceledOnTouchOutside(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        showUserAgreement();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is required both for the site itself and for the webmarket_androd bridge
        // registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAllowContentAccess(true);
        // Pages loaded from file URLs may not read other file URLs or content from other origins.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setBlockNetworkImage(false);

        // An https page will not load any http subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); // 不允许加载混合内容
        webSettings.setSaveFormData(true);//保存表单数据
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持自动打开窗口
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSettings.setTextZoom(100); //设置大小为100%
        // 设置ua，让浏览器确定访问来源
        String userAgent = webSettings.getUserAgentString();
        // Appends an android_app token so the site can tell requests coming from the app apart
        // from ordinary browsers.
        userAgent = userAgent + " " + "android_app";
        webSettings.setUserAgentString(userAgent);
        // 添加JS调用
        webView.addJavascriptInterface(new JSManager(HomepageActivity.this), "webmarket_androd");
        // 设置系统处理链接
        webView.setWebViewClient(new WebViewClient() {
            // Only tel: links leave the WebView, handed to the system dialer through ACTION_VIEW.
            // Returning false for every other URL keeps navigation inside this WebView.
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Log.e("即将打开网页", request.getUrl().toString());
                    url = request.getUrl().toString();
                } else {
                    url = request.toString();
                }
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                ImageButton btnGoBack = findViewById(R.id.btnGoBack);
                btnGoBack.setImageDrawable(getResources().getDrawable(webView.canGoBack() ? R.drawable.hp_backward_n : R.drawable.hp_backward_d));

                ImageButton btnGoForward = findViewById(R.id.btnGoForward);
                btnGoForward.setImageDrawable(getResources().getDrawable(webView.canGoForward() ? R.drawable.hp_forward_n : R.drawable.hp_forward_d));

                // 打印cookie名称
                String url = "https://m.shop.example/";
                // Reads the cookies for the start site only and logs just the names of cookies
                // containing ECS_ID or OLD_ID, never their values. For example, " ECS_ID=abc" is
                // split at = and trimmed to ECS_ID.
                String cookieStr = CookieManager.getInstance().getCookie(url);
                if (cookieStr != null) {
                    String[] cookies = cookieStr.split(";");
                    for (String cookie : cookies) {
                        if (cookie.contains("ECS_ID") || cookie.contains("OLD_ID")) {
                            Log.e("webload完成Cookie:", cookie.split("=")[0].trim());
                        }
                    }
                }

            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The base implementation cancels the request, so a page with a certificate error
                // does not load.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        // 处理加载进度、文件选择与JS弹窗
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shows and updates the bar while loading and hides it once progress reaches 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            /**
             * Android 5.0+回调方法
             * @param webView
             * @param valueCallback
             * @param fileChooserParams
             * @return
             */
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                                                 FileChooserParams fileChooserParams) {
                    // The callback is stored before the dialog opens, because it is answered later
                    // from the dialog or picker listeners.
                    uploadMessageAboveL = valueCallback;
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    boolean bVideo = false;
                    // The video picker opens only when the first accept type equals
                    // PhotoUtils.kMediaTypeVideo exactly. An empty list, an empty first entry or
                    // any other type opens the image picker.
                    if (acceptTypes.length > 0 && !TextUtils.isEmpty(acceptTypes[0]) && TextUtils.equals(acceptTypes[0], PhotoUtils.kMediaTypeVideo)) {
                        bVideo = true;
                    }
                    // Any mode other than MODE_OPEN, such as MODE_OPEN_MULTIPLE, allows
                    // multi-select of up to 9 items.
                    boolean bMultiSelect = fileChooserParams.getMode() != FileChooserParams.MODE_OPEN;
                    // 弹出选择图片/视频的对话框
                    showChoosePicDialog(bMultiSelect, bVideo);

                    // Returning true tells the WebView that the app will answer valueCallback
                    // itself.
                    return true;
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                    // The alert is shown as a toast and confirmed at once, so the page script
                    // resumes without waiting for the user.
                    CommonUtils.getinstance().showToast(message);
                    result.confirm();
                    return true;
                }

                @Override
                public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                    // 不新建窗口，在当前页面中加载
                    Log.e("新建网页", view.getUrl());
                    // Loads the requesting view's current URL into this WebView and returns false,
                    // so no new WebView is created.
                    webView.loadUrl(view.getUrl());
                    return false;
                }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityCodeDefines.Webview) {

        } else if (requestCode == ActivityCodeDefines.ScanQR) {
            // When a scan succeeds, the codedContent extra is passed to the page's setExpressNo
            // function as a single-quoted JS string.
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("codedContent");
                if (!TextUtils.isEmpty(result)) {
                    // 转义后作为JS字符串参数传入
                    String escaped = result.replace("\\", "\\\\").replace("'", "\\'")
                            .replace("\n", "\\n").replace("\r", "\\r");
                    // Backslashes are escaped first so that the backslashes added for quotes are
                    // not doubled. For example, a'b becomes a\'b, and a line break becomes \n,
                    // which keeps the string literal intact.
                    webView.loadUrl(String.format("javascript:setExpressNo('%s')", escaped));
                }
            }
        } else if (requestCode == ActivityCodeDefines.Login && data != null) {
            // Runs only when the login result carries data, and loads the URL that it returns
            // under keyData.
            Bundle bundle = data.getExtras();
            String url = bundle.getString(ActivityDataDefines.keyData);
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back tries WebView history first, then returns to the start page, and only then falls
        // through to the default behaviour. For example, a deep-linked page with no history goes
        // to the start page on the first press and closes on the second.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (!TextUtils.equals(webView.getUrl(), "https://m.shop.example/")) {
            webView.loadUrl("https://m.shop.example/");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void didPaySuccess(String url) {
        Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        // Loads the URL supplied by the payment result, typically replacing the checkout page.
        webView.loadUrl(url);
    }

    @Override
    public void didPayFail(String retData) {
        Toast.makeText(this, retData, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void didPayCancel() {
        Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void didBindThirdSuccess() {
        Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
        // Reloads the current page so it reflects the new binding.
        webView.reload();
    }

    @Override
    public void didBindThirdFail(String errorMsg) {
        Toast.makeText(this, "绑定失败" + errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void didBindThirdCancel() {
        Toast.makeText(this, "绑定取消", Toast.LENGTH_SHORT).show();
    }


    /**
     * Every path through this dialog should end with uploadMessageAboveL answered: by the picker
     * result, by the picker cancel, or by the cancel callback below.
     */
    private void showChoosePicDialog(final boolean mutiSelect, final boolean isVideo) {
        final ChoosePicDialog dialog = new ChoosePicDialog(this);
        dialog.setChoosePicListener(new ChoosePicDialog.ChoosePicListener() {
            @Override
            public void choose() {
                // 打开相册
                PictureSelector.create(HomepageActivity.this)
                        .openGallery(isVideo ? PictureMimeType.ofVideo() : PictureMimeType.ofImage())
                        .maxSelectNum(mutiSelect ? 9 : 1)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(mutiSelect ? 2 : 1)// 多选 or 单选
                        .imageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                        .forResult(mOnResultCallbackListener);// 结果回调

            }

            @Override
            public void takePhoto() {
                // The camera uses the same result listener, so a captured photo or video reaches
                // the page the same way a gallery pick does.
                PictureSelector.create(HomepageActivity.this)
                        .openCamera(isVideo ? PictureMimeType.ofVideo() : PictureMimeType.ofImage())
                        .forResult(mOnResultCallbackListener);
            }

            @Override
            public void cancel() {
                if (uploadMessageAboveL != null) {
                    // A null value tells the page that nothing was chosen, which ends the pending
                    // file input request.
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        });
        dialog.show();
    }


    /**
     * Turns the picked media into file Uris for the WebView, preferring getRealPath and falling
     * back to getPath when the real path is empty.
     */
    private OnResultCallbackListener<LocalMedia> mOnResultCallbackListener = new OnResultCallbackListener<LocalMedia>() {
        @Override
        public void onResult(List<LocalMedia> result) {

            List<Uri> images = new ArrayList<>();
            for (LocalMedia media : result) {
                String imgPath = "";
                Log.e("shop", new Gson().toJson(media) + "\n");
                if (!TextUtils.isEmpty(media.getRealPath())) {
                    imgPath = media.getRealPath();
                } else {
                    imgPath = media.getPath();
                }
                images.add(Uri.fromFile(new File(imgPath)));
            }

            if (uploadMessageAboveL != null) {
                // The array is sized to the result count, matching the list. An empty result
                // delivers an empty array, not null.
                uploadMessageAboveL.onReceiveValue(images.toArray(new Uri[result.size()]));
                uploadMessageAboveL = null;
            }
        }

        @Override
        public void onCancel() {
            if (uploadMessageAboveL != null) {
                // A cancelled picker answers the page with null, the same as the dialog's cancel
                // path.
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
    };
}
