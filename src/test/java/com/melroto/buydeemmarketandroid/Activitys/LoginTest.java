/*
 * Tests the login screen as the home page's JavaScript bridge opens it, against the mock server.
 * openLogin sets home and loginRequest, and returned reads them. So each returned call must follow
 * the openLogin that opened that login screen. Each test sets replies per path, works the screen's
 * buttons and fields, and then checks three things: the request bodies and cookies, the toasts,
 * and the URL the home screen loads once it gets the login's result. A success leads to the
 * success URL and leaving leads to the cancel URL. With no reply set, a request gets a 404.
 */
package com.melroto.buydeemmarketandroid.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alipay.sdk.app.PayTask;
import com.melroto.buydeemmarketandroid.AppTestBase;
import com.melroto.buydeemmarketandroid.Managers.ActivityCodeDefines;
import com.melroto.buydeemmarketandroid.Managers.LoginManager;
import com.melroto.buydeemmarketandroid.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class LoginTest extends AppTestBase {
    /**
     * The home screen of the latest openLogin call; each call replaces it.
     */
    private HomepageActivity home;
    /**
     * The start that the home screen made for the login, kept so its intent can be handed back
     * with the result.
     */
    private ShadowActivity.IntentForResult loginRequest;

    /** The page asks for a login: the login screen as the home screen opens it. */
    private LoginActivity openLogin() {
        home = home(null);
        // The page names a success URL and a cancel URL in its JSON; returned checks which one the
        // home screen goes to.
        page(home).wm_login("{\"success_url\":\"https://m.shop.example/user\",\"cancel_url\":\"https://m.shop.example/cart\"}");
        loginRequest = shadowOf(home).getNextStartedActivityForResult();
        // The home screen starts the login for a result with the Login request code, and returned
        // relies on that result.
        assertEquals(ActivityCodeDefines.Login, loginRequest.requestCode);
        return start(LoginActivity.class, loginRequest.intent);
    }

    /** Hands the closed login screen's result to the home screen; gives the URL that it loads. */
    private String returned(Activity login) {
        assertTrue(login.isFinishing());
        // Delivers the login's result code and intent to the home screen, as Android would when
        // the login closes.
        shadowOf(home).receiveResult(loginRequest.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The URL the home screen loaded after handling the result.
        return shadowOf(webView(home)).getLastLoadedUrl();
    }

    @Test
    public void leavingTheLoginScreenReturnsTheCancelUrlOrTheRegisterPage() {
        LoginActivity login = openLogin();
        // The nav back button, the system back and the register link each open a fresh login,
        // since each one closes it.
        login.findViewById(R.id.btnLoginNavBack).performClick();
        assertEquals("https://m.shop.example/cart", returned(login));
        login = openLogin();
        login.onBackPressed();
        assertEquals("https://m.shop.example/cart", returned(login));
        login = openLogin();
        login.findViewById(R.id.lblLoginRegister).performClick();
        // The register link sends the home screen to the register page on the success URL's host,
        // not to either URL from the page.
        assertEquals("https://m.shop.example/login/register", returned(login));
    }

    @Test
    public void smsLoginKeepsTheSessionForThePageSetsThePushAliasAndReturnsTheSuccessUrl() throws Exception {
        // With these three replies the login succeeds. The login reply sets the session cookie
        // ECS_ID=s1. The profile reply gives user id 42, which the push alias is registered with.
        reply("/v1/login/send-login-code", "{\"state\":2000,\"msg\":\"已发送\"}");
        reply("/v1/login/ajax-login-code", new MockResponse().setHeader("Set-Cookie", "ECS_ID=s1; path=/; HttpOnly")
                .setBody("{\"state\":2000,\"data\":{}}"));
        reply("/v1/users/profile", "{\"state\":2000,\"data\":{\"user_info\":{\"user_id\":\"42\"}}}");
        LoginActivity login = openLogin();
        TextView getSms = login.findViewById(R.id.btnSmsLoginGetSms);
        View doLogin = login.findViewById(R.id.btnLoginDoLogin);
        // The get-SMS button stays disabled until a phone number is typed.
        assertFalse(getSms.isEnabled());
        type(login, R.id.tfdSmsLoginMobile, "13800138000");
        assertTrue(getSms.isEnabled());
        getSms.performClick();
        // No image code was asked for, so yzmcode goes out empty.
        assertEquals("mobile=13800138000&yzmcode=", take("/v1/login/send-login-code").getBody().readUtf8());
        awaitToast("已发送");
        // A successful send starts a 30 s countdown on the button and disables it.
        assertEquals("30s", getSms.getText().toString());
        assertFalse(getSms.isEnabled());
        // The countdown ticks on the main looper, so moving the looper's clock by one second takes
        // it from 30s to 29s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("29s", getSms.getText().toString());

        assertFalse(doLogin.isEnabled());
        type(login, R.id.tfdSmsLoginSmsCode, "1234");
        assertTrue(doLogin.isEnabled());
        doLogin.performClick();
        RecordedRequest sent = take("/v1/login/ajax-login-code");
        assertEquals("mobile=13800138000&code=1234", sent.getBody().readUtf8());
        // The login request still carries the page's cookie, set by home().
        assertEquals("ECS_ID=web1", sent.getHeader("Cookie"));
        // The profile request carries the cookie from the login reply instead.
        assertEquals("ECS_ID=s1", take("/v1/users/profile").getHeader("Cookie"));
        // The new session is also put into the WebView's cookie store, so the page is signed in
        // too.
        assertEquals("ECS_ID=s1", CookieManager.getInstance().getCookie("https://m.shop.example/"));
        // Only checks that this request is made. With no reply set, the server answers 404, and
        // the login still ends with the success URL.
        take("/v1/users/send-discount");
        // The push alias is registered with the profile's user_id.
        awaitLog("注册推送别名", "成功 : 42");
        // The login success goes to analytics as this event.
        awaitLog("MobclickAgent", "kAnalyzeLoginActionLoginSuccess");
        awaitToast("登录成功");
        assertEquals("https://m.shop.example/user", returned(login));
    }

    @Test
    public void aCodeRequestThatNeedsAnImageCodeShowsItsRowAndARefusedLoginSaysSo() throws Exception {
        // A 6000 reply to the code request shows the image code row and starts no countdown, so
        // the get-SMS button stays enabled.
        reply("/v1/login/send-login-code", "{\"state\":6000,\"msg\":\"请输入图形验证码\"}");
        reply("/v1/login/ajax-login-code", "{\"state\":4000,\"msg\":\"验证码错误\"}");
        LoginActivity login = openLogin();
        type(login, R.id.tfdSmsLoginMobile, "13800138000");
        login.findViewById(R.id.btnSmsLoginGetSms).performClick();
        await(() -> login.findViewById(R.id.vSmsLoginImageCodeContainer).getVisibility() == View.VISIBLE);
        assertTrue(login.findViewById(R.id.btnSmsLoginGetSms).isEnabled());
        type(login, R.id.tfdSmsLoginSmsCode, "0000");
        login.findViewById(R.id.btnLoginDoLogin).performClick();
        // The 4000 reply's msg is not shown; the toast is the app's fixed login-failed text.
        awaitToast("登录失败");
        assertFalse(login.isFinishing());
    }

    @Test
    public void anErrorStatusFromTheServerIsAFailure() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.tfdSmsLoginMobile, "13800138000");
        tapAfresh(login.findViewById(R.id.btnSmsLoginGetSms));
        awaitToast("请求失败");
        type(login, R.id.tfdSmsLoginSmsCode, "1234");
        tapAfresh(login.findViewById(R.id.btnLoginDoLogin));
        awaitToast("登录失败");
        // Child 4 of the third-party row is the Alipay button. Its first step is asking for a
        // sign, and a 404 there ends it with the same failed toast.
        tapAfresh(((ViewGroup) login.findViewById(R.id.vLoginThirdAccountContainer)).getChildAt(4));
        take("/v1/login/get-alipay-login-sign");
        awaitToast("登录失败");
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordLoginNeedsBothFieldsAndTheEyeShowsThePassword() throws Exception {
        reply("/v1/login/ajax-login", "{\"state\":2000,\"data\":{}}");
        // The profile reply here is state 1000, yet the login still ends with the success URL.
        reply("/v1/users/profile", "{\"state\":1000}");
        LoginActivity login = openLogin();
        login.findViewById(R.id.btnLoginTypePassword).performClick();
        // Choosing password login hides the SMS fields and shows the phone and password ones.
        assertEquals(View.GONE, login.findViewById(R.id.vSmsLoginContainer).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.vLoginContainer).getVisibility());
        View doLogin = login.findViewById(R.id.btnLoginDoLogin);
        type(login, R.id.tfdLoginPhone, "13800138000");
        // Both the phone and the password must be filled before the login button is enabled.
        assertFalse(doLogin.isEnabled());
        type(login, R.id.tfdLoginPassword, "secret");
        assertTrue(doLogin.isEnabled());

        ImageButton eye = login.findViewById(R.id.btnLoginInputEye);
        EditText password = login.findViewById(R.id.tfdLoginPassword);
        eye.performClick();
        // The eye button switches the field to a visible password and shows the open-eye icon. A
        // second tap switches back to a hidden password.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        assertEquals(R.drawable.input_eye_show, shadowOf(eye.getDrawable()).getCreatedFromResId());
        eye.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        login.findViewById(R.id.btnLoginTypeSmsCode).performClick();
        // Switching to SMS login disables the button, since the SMS code is still empty. Switching
        // back to password login leaves the typed phone and password in place.
        assertFalse(doLogin.isEnabled());
        login.findViewById(R.id.btnLoginTypePassword).performClick();
        doLogin.performClick();
        assertEquals("mobile=13800138000&pwd=secret", take("/v1/login/ajax-login").getBody().readUtf8());
        awaitToast("登录成功");
        assertEquals("https://m.shop.example/user", returned(login));
    }

    @Test
    public void thirdPartyAccountsSignInThroughTheirServices() throws Exception {
        for (String path : new String[] {"third-login", "qq-login-with-token", "alipay-login"}) {
            // Each third-party login endpoint refuses with 4000, so every attempt that reaches the
            // server ends with the failed toast.
            reply("/v1/login/" + path, "{\"state\":4000}");
        }
        LoginActivity login = openLogin();
        ViewGroup buttons = login.findViewById(R.id.vLoginThirdAccountContainer);
        // Child 0 is Wechat: with no account signed in there, login is cancelled. Child 3 is
        // Taobao: with no session, it fails at once.
        tapAfresh(buttons.getChildAt(0));
        awaitToast("登录取消");
        tapAfresh(buttons.getChildAt(3));
        awaitToast("登录失败");

        // Stands in an account signed in to Wechat; forget() signs it out again after the test.
        ShareSDK.getPlatform(Wechat.NAME).signInWith(new PlatformDb("wx-1", "小明", "https://img.example/1.png", "f", "tok-w"));
        tapAfresh(buttons.getChildAt(0));
        // The nickname and avatar URL are form-encoded. The account's gender "f" goes out as
        // sex=2, and unionid goes out empty.
        assertEquals("type=wx&openid=wx-1&nick_name=%E5%B0%8F%E6%98%8E&img=https%3A%2F%2Fimg.example%2F1.png&sex=2&unionid=",
                take("/v1/login/third-login").getBody().readUtf8());
        awaitToast("登录失败");
        ShareSDK.getPlatform(QQ.NAME).signInWith(new PlatformDb("qq-1", "Q", "", "m", "tok-q"));
        tapAfresh(buttons.getChildAt(1));
        // Child 1 is QQ; its login sends only the platform token, as a query parameter.
        assertEquals("tok-q", take("/v1/login/qq-login-with-token").getRequestUrl().queryParameter("token"));
        awaitToast("登录失败");
        Session session = new Session();
        session.openId = "tb-1";
        session.nick = "淘";
        session.avatarUrl = "a";
        AlibcLogin.getInstance().setSession(session);
        tapAfresh(buttons.getChildAt(3));
        // The Taobao session sets no gender and goes out as sex=1, with type=tb.
        assertEquals("type=tb&openid=tb-1&nick_name=%E6%B7%98&img=a&sex=1&unionid=", take("/v1/login/third-login").getBody().readUtf8());
        awaitToast("登录失败");

        reply("/v1/login/get-alipay-login-sign", "{\"state\":2000,\"msg\":\"\",\"data\":{\"sign\":\"SIGN\"}}");
        tapAfresh(buttons.getChildAt(4));
        take("/v1/login/get-alipay-login-sign");
        // After the sign arrives, no Alipay result was set for this tap, so the login fails.
        awaitToast("登录失败");
        Map<String, String> signedIn = new HashMap<>();
        signedIn.put("resultStatus", "9000");
        signedIn.put("result", "success=true&result_code=1005&auth_code=");
        PayTask.setNextResult(signedIn);
        tapAfresh(buttons.getChildAt(4));
        // A resultStatus of 9000 with result_code 1005 gives the account-problem toast and sends
        // no login request.
        awaitToast("支付宝账户异常，请联系支付宝客服");
        signedIn.put("result", "success=true&result_code=200&auth_code=AC1&user_id=2088");
        PayTask.setNextResult(signedIn);
        tapAfresh(buttons.getChildAt(4));
        // A resultStatus of 9000 with result_code 200 sends only the auth_code to the server; the
        // user_id is not sent.
        assertEquals("auth_code=AC1", take("/v1/login/alipay-login").getBody().readUtf8());
        awaitToast("登录失败");
    }

    @Test
    public void aWechatCodeLoginThatNeedsAPhoneBindsOneAndThenCompletes() throws Exception {
        reply("/v1/login/wechat-login-with-code", "{\"state\":2000,\"data\":{\"type\":\"wx\"}}");
        reply("/v1/login/send-bind-code", "{\"state\":2000,\"msg\":\"已发送\"}");
        reply("/v1/login/third-bind-mobile", "{\"state\":2000,\"msg\":\"绑定成功\"}");
        reply("/v1/users/profile", "{\"state\":1000}");
        LoginActivity login = openLogin();
        // Called directly with a code, as the Wechat code flow hands it in; the code goes out as a
        // query parameter.
        new LoginManager().doWechatCodeLogin("C1");
        assertEquals("C1", take("/v1/login/wechat-login-with-code").getRequestUrl().queryParameter("code"));
        // A reply whose data carries type wx leads to phone binding, announced by this toast, and
        // a check-phone screen started for a result.
        awaitToast("绑定手机");
        CheckPhoneActivity bind = start(CheckPhoneActivity.class, shadowOf(login).getNextStartedActivityForResult().intent);
        assertEquals("绑定手机", ((TextView) bind.findViewById(R.id.lblCheckPhoneNavTitle)).getText().toString());
        type(bind, R.id.tfdCheckPhoneMobile, "13800138000");
        bind.findViewById(R.id.btnCheckPhoneGetSms).performClick();
        // The bind code request sends an empty yzmcode and the phone, in that order.
        assertEquals("yzmcode=&mobile=13800138000", take("/v1/login/send-bind-code").getBody().readUtf8());
        type(bind, R.id.tfdCheckPhoneSmsCode, "5678");
        // The confirm button is found by its text, since in bind mode its label is 确认绑定.
        tap(bind.getWindow().getDecorView(), "确认绑定");
        assertEquals("mobile=13800138000&code=5678", take("/v1/login/third-bind-mobile").getBody().readUtf8());
        await(bind::isFinishing);
        // The login screen has finished, and the home screen goes to the success URL, although the
        // test never hands the bind screen's result to the login screen.
        assertEquals("https://m.shop.example/user", returned(login));
    }
}
