/*
 * Holds the shared Retrofit client and the WebView cookie jar for the shop homepage URL. Login and
 * bind callbacks pass each Set-Cookie header to saveCookie, and API calls read the jar back
 * through getCookie, so native requests and the WebView share one session.
 */
package com.melroto.buydeemmarketandroid.Managers;

import android.util.Log;
import android.webkit.CookieManager;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManager {
    /**
     * The JVM system property api.host, when set, replaces this default; Retrofit requires a base
     * URL that ends in a slash.
     */
    public static final String WEB_BASE_HOST = System.getProperty("api.host", "https://appapi.market.example/");
    public static final String WEB_HOMEPAGE_URL = "https://m.shop.example/";

    public static String getCookie() {
        CookieManager manager = CookieManager.getInstance();
        return manager.getCookie(WEB_HOMEPAGE_URL);
    }

    /**
     * Replaces only the ECS_ID cookie. For example, a jar of "a=1; ECS_ID=old" and a header of
     * "ECS_ID=new; path=/" leave a=1 and ECS_ID=new. A header without ECS_ID changes nothing.
     */
    public static void saveCookie(String newcookie) {
        if (newcookie == null) return;
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        //保留除ECS_ID以外的原有cookie
        ArrayList<String> keepsCookie = new ArrayList<>();
        String currentCookie = manager.getCookie(WEB_HOMEPAGE_URL);
        if (currentCookie != null) {
            String[] cookies = currentCookie.split(";");
            for (String cookie : cookies) {
                if (!cookie.contains("ECS_ID")) {
                    keepsCookie.add(cookie);
                }
            }
        }
        String[] newCookies = newcookie.split("; ");
        //覆盖原有的cookie，只保留全新的ECS_ID
        boolean bShouldUpdate = false;
        for (String cookie : newCookies) {
            if (cookie.contains("ECS_ID")) {
                keepsCookie.add(cookie);
                bShouldUpdate = true;
            }
        }
        // removeAllCookies clears the cookies of every site, not just this URL, before the kept
        // entries are written back.
        if (bShouldUpdate) {
            Log.e("准备修改cookie", "");
            //覆盖回写cookie
            manager.removeAllCookies(null);
            for (String cookie : keepsCookie) {
                manager.setCookie(WEB_HOMEPAGE_URL, cookie);
            }
            manager.flush();
        }
    }

    public  static final Retrofit manager = new Retrofit.Builder().
                                            baseUrl(WEB_BASE_HOST).
                                            addConverterFactory(GsonConverterFactory.create()).
                                            client(new OkHttpClient()).
                                            build();
}
