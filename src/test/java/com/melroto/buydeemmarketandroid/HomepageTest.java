/*
 * Drives HomepageActivity under Robolectric and reads its WebView through ShadowWebView. The tests
 * cover the toolbar and back key, deep links carrying a url parameter, closing of older screens,
 * push taps, QR scanning and web file inputs. Each test builds the screen with the base class's
 * home helper and reads the outcome from shadows: loaded URLs, invocation counts, started intents
 * and dialogs. The pick helper takes one upload choice through the relay activity that the screen
 * starts. fileInput supplies the parameters that a web file input hands to onShowFileChooser.
 */
package com.melroto.buydeemmarketandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melroto.buydeemmarketandroid.Activitys.HomepageActivity;
import com.melroto.buydeemmarketandroid.Activitys.LoginActivity;
import com.melroto.buydeemmarketandroid.Managers.ActivityCodeDefines;
import com.melroto.buydeemmarketandroid.zxing.android.CaptureActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class HomepageTest extends AppTestBase {
    /**
     * The shop's home URL; both the back key and rejected deep links fall back to loading it.
     */
    private static final String HOME = "https://m.shop.example/";

    @Test
    public void toolbarFollowsHistoryRefreshesSharesAndBackWalksHome() {
        HomepageActivity home = home(null);
        WebView web = webView(home);
        ShadowWebView shadow = shadowOf(web);
        web.loadUrl("https://m.shop.example/goods/1.html");
        // History is marked as available before onPageFinished fires, so the arrows checked below
        // reflect a page with back history.
        shadow.setCanGoBack(true);
        shadow.getWebViewClient().onPageFinished(web, web.getUrl());
        ImageButton back = home.findViewById(R.id.btnGoBack);
        ImageButton forward = home.findViewById(R.id.btnGoForward);
        // Back shows its normal drawable because history exists, while forward shows its disabled
        // one, since the shadow reports no forward history.
        assertEquals(R.drawable.hp_backward_n, shadowOf(back.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.hp_forward_d, shadowOf(forward.getDrawable()).getCreatedFromResId());
        back.performClick();
        forward.performClick();
        // Only the back click reaches the WebView; forward with no history leaves the goForward
        // count at zero.
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(0, shadow.getGoForwardInvocations());
        home.findViewById(R.id.btnRefresh).performClick();
        assertEquals(1, shadow.getReloadInvocations());

        home.findViewById(R.id.btnShare).performClick();
        // Sharing goes through a chooser, so the send intent is read from its EXTRA_INTENT; its
        // text is the shop name, a newline, then the current page URL.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("示例商城\nhttps://m.shop.example/goods/1.html", share.getStringExtra(Intent.EXTRA_TEXT));

        // The back key takes three steps. With history it calls goBack a second time. Without
        // history, away from home, it loads HOME and stays open. Only the next press finishes the
        // screen.
        home.onBackPressed();
        assertEquals(2, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        home.onBackPressed();
        assertEquals(HOME, shadow.getLastLoadedUrl());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aShopLinkOpensItsPageAndIsReported() throws Exception {
        String target = "https://m.shop.example/goods/12.html";
        // The deep link carries the target page GBK-encoded in its url parameter, and the screen
        // loads the decoded page directly.
        HomepageActivity home = home(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://m.shop.example/open?from=sms&url=" + URLEncoder.encode(target, "GBK"))));
        assertEquals(target, shadowOf(webView(home)).getLastLoadedUrl());
        // Opening from a link is also reported to /api/app-jump in a form body: the UTF-8 encoded
        // target URL, referer 2 and the app version.
        assertEquals("referer_url=" + URLEncoder.encode(target, "UTF-8") + "&referer=2&app_version=1.1.2",
                take("/api/app-jump").getBody().readUtf8());
        // The WebView refuses mixed content, so https pages cannot pull in http resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(home).getSettings().getMixedContentMode());
        // A target with its own query and non-ASCII characters must survive the GBK round trip
        // unchanged.
        String search = "https://m.shop.example/search?kw=鞋&page=2";
        home = home(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.shop.example/open?url=" + URLEncoder.encode(search, "GBK"))));
        assertEquals(search, shadowOf(webView(home)).getLastLoadedUrl());

        // Neither a host that merely contains the shop's domain nor a javascript scheme is loaded;
        // the screen loads HOME instead.
        for (String offShop : new String[] {"https://shop.example.evil.com/", "javascript://m.shop.example/%0Aalert(1)"}) {
            home = home(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.shop.example/open?url=" + URLEncoder.encode(offShop, "GBK"))));
            assertEquals(HOME, shadowOf(webView(home)).getLastLoadedUrl());
        }
    }

    @Test
    public void aNewHomeScreenClosesTheScreensOpenBeforeIt() {
        HomepageActivity first = home(null);
        // The page's login call starts LoginActivity for result. Creating a second home screen
        // must then finish both the first home screen and that login screen, and leave the new one
        // open.
        page(first).wm_login("{}");
        LoginActivity login = start(LoginActivity.class, shadowOf(first).getNextStartedActivityForResult().intent);
        HomepageActivity second = home(null);
        assertTrue(first.isFinishing());
        assertTrue(login.isFinishing());
        assertFalse(second.isFinishing());
    }

    @Test
    public void aTappedPushOpensItsPage() throws Exception {
        HomepageActivity home = home(null);
        UMessage message = new UMessage();
        message.extra.put("url", "https://m.shop.example/sale.html");
        // The tap goes through the push agent with the application context, so the restart intent
        // is read from the application's shadow.
        PushAgent.getInstance(home).notificationTapped(app(), message);
        assertEquals(HomepageActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // The already open screen loads the URL taken from the message's url extra.
        assertEquals("https://m.shop.example/sale.html", shadowOf(webView(home)).getLastLoadedUrl());
        awaitLog("MobclickAgent", "kAnalyzeOpenAppActionPush");
    }

    @Test
    public void scanningAsksForTheCameraThenSendsTheCodeToThePage() throws Exception {
        HomepageActivity home = home(null);
        // Without the camera permission the scan call only asks for it; Robolectric records that
        // request as the system permission activity.
        page(home).wm_scan_qrcode("");
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Once permission is granted, the same call starts CaptureActivity for result with the
        // ScanQR request code.
        page(home).wm_scan_qrcode("");
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ActivityCodeDefines.ScanQR, scan.requestCode);
        CaptureActivity capture = start(CaptureActivity.class, scan.intent);
        SurfaceView preview = (SurfaceView) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // surfaceCreated is fired on each registered callback by hand, so that the capture screen
        // has opened its camera before the camera field is read.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A preview frame holds a full luminance plane plus half as many chroma bytes, so its size
        // is width*height*3/2; for example, 640x480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // An all-white frame has no code in it, so the screen keeps scanning. The clone keeps the
        // buffer filled in below apart from the frame already handed over.
        shadowOf(camera).invokePreviewCallback(frame.clone());
        assertFalse(capture.isFinishing());

        // The square code is sized to the preview height, so it fits each row only while the
        // height is no larger than the width.
        BitMatrix code = new QRCodeWriter().encode("SF1234'5", BarcodeFormat.QR_CODE, size.height, size.height);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Only the luminance plane is written, row by row with a stride of width: black
                // for set modules, white for the rest.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        // The capture result is handed back to the home screen by hand, using the capture screen's
        // result code and intent.
        shadowOf(home).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The decoded text goes to the page's setExpressNo, with its single quote
        // backslash-escaped so that it cannot end the JavaScript string early.
        assertEquals("javascript:setExpressNo('SF1234\\'5')", shadowOf(webView(home)).getLastLoadedUrl());
    }

    @Test
    public void aFileInputGetsGalleryPicksCameraMediaOrNothing() throws Exception {
        HomepageActivity home = home(null);
        // The lambda stores what the input receives in this one-slot array; null means the input
        // got nothing.
        Uri[][] chosen = new Uri[1][];
        WebChromeClient chrome = shadowOf(webView(home)).getWebChromeClient();
        ValueCallback<Uri[]> input = value -> chosen[0] = value;
        Uri first = Uri.parse("content://media/external/images/1");
        Uri second = Uri.parse("content://media/external/images/2");
        // Registering content for each Uri lets the screen copy the picked files; the assertions
        // then read those copies through their file paths.
        shadowOf(app().getContentResolver()).registerInputStream(first, new ByteArrayInputStream("A".getBytes()));
        shadowOf(app().getContentResolver()).registerInputStream(second, new ByteArrayInputStream("B".getBytes()));
        // The two picks travel as ClipData, which is the form a multiple-selection result takes.
        ClipData two = ClipData.newRawUri("", first);
        two.addItem(new ClipData.Item(second));

        // MODE_OPEN_MULTIPLE leads to EXTRA_ALLOW_MULTIPLE on the gallery intent checked below.
        chrome.onShowFileChooser(webView(home), input, fileInput("image/*", WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE));
        Intent picked = new Intent();
        picked.setClipData(two);
        Intent pick = pick(home, "从相册选择", picked);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals("A", new String(Files.readAllBytes(Paths.get(chosen[0][0].getPath()))));
        assertEquals("B", new String(Files.readAllBytes(Paths.get(chosen[0][1].getPath()))));

        Uri video = Uri.parse("content://media/external/video/3");
        shadowOf(app().getContentResolver()).registerInputStream(video, new ByteArrayInputStream("V".getBytes()));
        chrome.onShowFileChooser(webView(home), input, fileInput("video/*", WebChromeClient.FileChooserParams.MODE_OPEN));
        // For a video input, the camera choice opens video capture, and the single returned Uri is
        // copied like a gallery pick.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, pick(home, "拍照", new Intent().setData(video)).getAction());
        assertEquals(1, chosen[0].length);
        assertEquals("V", new String(Files.readAllBytes(Paths.get(chosen[0][0].getPath()))));

        chrome.onShowFileChooser(webView(home), input, fileInput("image/*", WebChromeClient.FileChooserParams.MODE_OPEN));
        // Cancelling the dialog still answers the callback, with null.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertNull(chosen[0]);
    }

    /** Taps a choice of the upload dialog, answers the picker that it opens; gives the picker's intent. */
    private static Intent pick(HomepageActivity home, String choice, Intent answer) throws Exception {
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
        // The dialog choice starts an intermediate activity. It is started for real from its
        // intent's class name, so that it, rather than the home screen, launches the picker.
        Intent relayIntent = shadowOf(home).getNextStartedActivity();
        Activity relay = start(Class.forName(relayIntent.getComponent().getClassName()).asSubclass(Activity.class), relayIntent);
        ShadowActivity.IntentForResult picker = shadowOf(relay).getNextStartedActivityForResult();
        // Answering the relay with RESULT_OK and the given intent is what makes the file callback
        // fire; the picker's own intent is returned for the caller to check.
        shadowOf(relay).receiveResult(picker.intent, Activity.RESULT_OK, answer);
        return picker.intent;
    }

    /** What the WebView hands over for a file input. */
    private static WebChromeClient.FileChooserParams fileInput(String type, int mode) {
        // Only mode and accept types carry data; the rest are null or false, so capture hints and
        // createIntent play no part.
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return mode;
            }

            public String[] getAcceptTypes() {
                return new String[] {type};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }
}
