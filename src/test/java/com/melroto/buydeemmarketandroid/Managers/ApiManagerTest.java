/*
 * Checks ApiManager.saveCookie against the WebView cookies for the home URL. A Set-Cookie without
 * ECS_ID changes nothing, while a new ECS_ID replaces only the old one.
 */
package com.melroto.buydeemmarketandroid.Managers;

import static org.junit.Assert.assertEquals;

import android.webkit.CookieManager;

import com.melroto.buydeemmarketandroid.AppTestBase;

import org.junit.Test;

public class ApiManagerTest extends AppTestBase {
    @Test
    public void aNewSessionReplacesOnlyTheSessionCookieAndOtherSetCookiesChangeNothing() {
        CookieManager.getInstance().setCookie(ApiManager.WEB_HOMEPAGE_URL, "ECS_ID=old");
        CookieManager.getInstance().setCookie(ApiManager.WEB_HOMEPAGE_URL, "OLD_ID=keep");
        ApiManager.saveCookie("HIT=1; path=/");
        assertEquals("ECS_ID=old; OLD_ID=keep", ApiManager.getCookie());
        ApiManager.saveCookie("ECS_ID=new; path=/; HttpOnly");
        // The new ECS_ID comes last because it is removed and set again rather than updated in
        // place.
        assertEquals("OLD_ID=keep; ECS_ID=new", ApiManager.getCookie());
    }
}
