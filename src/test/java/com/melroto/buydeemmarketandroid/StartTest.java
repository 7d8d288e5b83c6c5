/*
 * Checks launch behaviour. The App class posts the device id to the coupon endpoint, and its
 * notification listener service is enabled and guarded by the bind permission. The launcher
 * activity loads the shop home and shows the user agreement. The other tests follow the
 * agreement's policy link, the refusal path that asks twice before finishing, the stored consent,
 * and the version check that offers a download only for a newer versioncode.
 */
package com.melroto.buydeemmarketandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melroto.buydeemmarketandroid.Activitys.HomepageActivity;
import com.melroto.buydeemmarketandroid.Activitys.WebviewActivity;
import com.melroto.buydeemmarketandroid.Commons.CommonUtils;
import com.melroto.buydeemmarketandroid.Managers.CustomUrlSpan;
import com.melroto.buydeemmarketandroid.Managers.NotificationCollectorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

public class StartTest extends AppTestBase {
    @Test
    public void launcherShowsShopWithAgreementAndAppChecksCoupons() throws Exception {
        assertTrue(app() instanceof App);
        // The coupon request comes from application start, before any screen exists.
        RecordedRequest coupons = take("/v1/users/send-discount");
        assertEquals("POST", coupons.getMethod());
        assertEquals("facility_id=" + CommonUtils.getDeviceID(), coupons.getBody().readUtf8());
        ComponentName listener = new ComponentName(app(), NotificationCollectorService.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app().getPackageManager().getComponentEnabledSetting(listener));
        // Requiring BIND_NOTIFICATION_LISTENER_SERVICE limits binding to holders of that
        // permission.
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, app().getPackageManager().getServiceInfo(listener, 0).permission);

        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The launch intent's component is started instead of a named class, so the manifest's
        // launcher entry is what gets checked.
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        assertEquals("https://m.shop.example/", shadowOf(webView(home)).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreementLinksOpenPoliciesAndRefusingAsksAgainThenLeaves() {
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        TextView text = (TextView) find(agreement.getWindow().getDecorView(), "我们非常重视");
        // The agreement text carries CustomUrlSpan links; the second one opens the privacy policy
        // in WebviewActivity with title and URL extras.
        CustomUrlSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), CustomUrlSpan.class);
        links[1].onClick(text);
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals("《隐私政策》", policy.getStringExtra("title"));
        assertEquals("http://test.shop.example/static-html/private-pact.html", policy.getStringExtra(WebviewActivity.WEB_URL));

        // The first refusal shows a reconfirm dialog, and acknowledging it brings the agreement
        // back. Refusing again offers refuse-and-exit, which finishes the screen.
        tap(agreement.getWindow().getDecorView(), "不同意");
        Dialog reconfirm = ShadowDialog.getLatestDialog();
        tap(reconfirm.getWindow().getDecorView(), "我知道了");
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertTrue(find(again.getWindow().getDecorView(), "感谢您使用示例商城") != null);
        tap(again.getWindow().getDecorView(), "不同意");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不同意并退出");
        assertTrue(home.isFinishing());
    }

    @Test
    public void agreeingIsKeptAndANewerVersionOffersItsDownload() throws Exception {
        reply("/v1/index/appversion", "{\"state\":2000,\"data\":{\"versioncode\":20,\"versionstring\":\"1.2.0\","
                + "\"desc\":\"更快\",\"downloadurl\":\"https://m.shop.example/app.apk\"}}");
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意");
        // Agreeing stores isAgreed in the user_agreement preferences, and the version check is
        // requested after that.
        assertTrue(app().getSharedPreferences("user_agreement", 0).getBoolean("isAgreed", false));
        take("/v1/index/appversion");
        // The update dialog follows the asynchronous version reply, so the test waits until the
        // latest dialog is an AlertDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is the version string, a new-features label and the desc, with a newline
        // before the desc.
        assertTrue(find(update.getWindow().getDecorView(), "1.2.0新增：\n更快") != null);
        tap(update.getWindow().getDecorView(), "确定");
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // Confirming opens the download URL with ACTION_VIEW.
        assertEquals("https://m.shop.example/app.apk", download.getDataString());
    }

    @Test
    public void theSameVersionOrAnAnswerWithoutOneOffersNoUpdate() throws Exception {
        // A versioncode of 19, the same version, and later a reply with state 4000 and no data
        // both leave no dialog; settle lets each reply be handled before the check.
        reply("/v1/index/appversion", "{\"state\":2000,\"data\":{\"versioncode\":19}}");
        home(null);
        take("/v1/index/appversion");
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        reply("/v1/index/appversion", "{\"state\":4000}");
        home(null);
        take("/v1/index/appversion");
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
