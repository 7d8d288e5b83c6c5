package com.melroto.buydeemmarketandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.melroto.buydeemmarketandroid.Commons.CommonUtils;
import com.melroto.buydeemmarketandroid.Managers.NotificationCollectorService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void startServer() throws Exception {
        FakeServer.start();
    }

    @After
    public void reset() {
        FakeServer.reset();
    }

    @Test
    public void launcherShowsShopWithAgreementAndAppChecksCoupons() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        RecordedRequest coupons = FakeServer.take("/v1/users/send-discount");
        assertEquals("POST", coupons.getMethod());
        assertEquals("facility_id=" + CommonUtils.getDeviceID(), coupons.getBody().readUtf8());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, NotificationCollectorService.class)));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        WebView webView = home.findViewById(R.id.webView);
        assertEquals("https://m.shop.example/", shadowOf(webView).getLastLoadedUrl());
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
    }
}
