/*
 * Checks the web page screen as the agreement dialog would open it. The extras decide the URL
 * loaded and the title shown. The test then calls the WebView's client and chrome client directly.
 * Tel links are dialled instead of loaded and other links load in place. Certificate errors cancel
 * the load and mixed content is never allowed. Alerts become toasts and count as confirmed. The
 * back button closes the screen.
 */
package com.melroto.buydeemmarketandroid.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melroto.buydeemmarketandroid.AppTestBase;
import com.melroto.buydeemmarketandroid.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.Map;

public class WebviewActivityTest extends AppTestBase {
    @Test
    public void aPolicyPageShowsItsTitleDialsPhoneLinksAlertsAndRefusesBadCertificates() throws Exception {
        String url = "http://test.shop.example/static-html/user-pact.html";
        home(null); // the screen under it, as when the agreement dialog opens it
        // The URL goes in the WEB_URL extra and the title in the plain "title" extra.
        WebviewActivity policy = start(WebviewActivity.class, new Intent(app(), WebviewActivity.class)
                .putExtra(WebviewActivity.WEB_URL, url).putExtra("title", "《用户协议》"));
        WebView web = webView(policy);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("《用户协议》", ((TextView) policy.findViewById(R.id.webview_title)).getText().toString());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Returning true means the WebView does not load the link. The screen starts an
        // ACTION_VIEW for the tel URI instead.
        assertTrue(client.shouldOverrideUrlLoading(web, request("tel:4008001234")));
        Intent dial = shadowOf(policy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        // Returning false lets the WebView load ordinary web links itself.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://m.shop.example/")));

        // SslErrorHandler has no public constructor, so reflection makes one. A null SslError is
        // enough, since the client cancels without looking at it.
        SslErrorHandler certificate = ReflectionHelpers.callConstructor(SslErrorHandler.class);
        client.onReceivedSslError(web, certificate, null);
        assertTrue(shadowOf(certificate).wasCancelCalled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        // JsResult needs a hidden nested receiver interface; a proxy whose methods do nothing
        // stands in for it.
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[] {receiverType}, (p, m, a) -> null);
        JsResult alert = ReflectionHelpers.callConstructor(JsResult.class, ClassParameter.from(receiverType, receiver));
        // True means the app handled the alert itself, showing its message as a toast instead of a
        // dialog.
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, url, "已复制", alert));
        awaitToast("已复制");
        // The result was confirmed, so the page's script goes on after the alert.
        assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(alert, "getResult"));

        policy.findViewById(R.id.btnavBack).performClick();
        assertTrue(policy.isFinishing());
    }

    /** A link that the page opens. */
    private static WebResourceRequest request(String url) {
        // A top-level GET link opened by a user gesture, not a redirect, with null headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
