/*
 * Calls the page bridge methods of HomepageActivity as the shop's page would, with server replies
 * preset by reply and requests read back by take. Binding runs through ShareSDK platforms, where
 * showUser answers onCancel until signInWith names an account, and through Alipay's PayTask, whose
 * next answer is preset by setNextResult. Outcomes are read from toasts, logs, reload counts and
 * request bodies. The bind and pay helpers reset toasts before each call, so only that call's
 * outcome can match.
 */
package com.melroto.buydeemmarketandroid.Managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.melroto.buydeemmarketandroid.Activitys.HomepageActivity;
import com.melroto.buydeemmarketandroid.AppTestBase;
import com.melroto.buydeemmarketandroid.Commons.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import okhttp3.mockwebserver.MockResponse;

/** What the shop's page asks of the app through its webmarket_androd bridge. */
public class PageBridgeTest extends AppTestBase {
    @Test
    public void bindingAnAccountReportsItsOutcomeAndASuccessReloadsThePage() throws Exception {
        reply("/v1/merge-user/wx-bind", "{\"state\":2000}");
        reply("/v1/merge-user/qq-bind", "{\"state\":4000,\"msg\":\"已绑定其他账号\"}");
        reply("/v1/merge-user/third-bind", "{\"state\":2000}");
        HomepageActivity home = home(null);
        // Code 2 is asked for before any account is signed in, so it ends in the cancel toast.
        page(home).wm_bindthirdplatform("{\"bind_platfom\":2}");
        awaitToast("绑定取消");
        ShareSDK.getPlatform(Wechat.NAME).signInWith(new PlatformDb("wx-1", "", "", "m", "tok-w"));
        page(home).wm_bindthirdplatform("{\"bind_platfom\":3}");
        // Code 3 binds the signed-in Wechat account, and the first PlatformDb value reaches
        // wx-bind as the code query parameter.
        assertEquals("wx-1", take("/v1/merge-user/wx-bind").getRequestUrl().queryParameter("code"));
        awaitToast("绑定成功");
        // A successful bind reloads the page once.
        assertEquals(1, shadowOf(webView(home)).getReloadInvocations());
        ShareSDK.getPlatform(QQ.NAME).signInWith(new PlatformDb("qq-1", "", "", "m", "tok-q"));
        page(home).wm_bindthirdplatform("{\"bind_platfom\":4}");
        // Code 4 sends the QQ token as a query parameter; a state other than 2000 shows the
        // failure text followed by the server's msg.
        assertEquals("tok-q", take("/v1/merge-user/qq-bind").getRequestUrl().queryParameter("token"));
        awaitToast("绑定失败已绑定其他账号");
        ShareSDK.getPlatform(SinaWeibo.NAME).signInWith(new PlatformDb("wb-1", "", "", "m", "tok-b"));
        page(home).wm_bindthirdplatform("{\"bind_platfom\":1}");
        // Code 1 binds Weibo through the shared third-bind endpoint, with a form body of type wb
        // and the openid.
        assertEquals("type=wb&openid=wb-1", take("/v1/merge-user/third-bind").getBody().readUtf8());

        reply("/v1/login/get-alipay-login-sign", "{\"state\":2000,\"msg\":\"\",\"data\":{\"sign\":\"SIGN\"}}");
        // Code 5 first fetches an Alipay login sign; with no PayTask answer preset yet, the bind
        // fails.
        bind(home, 5, "绑定失败");
        Map<String, String> signedIn = new HashMap<>();
        signedIn.put("resultStatus", "9000");
        // Status 9000 with an auth_code inside the result string makes that code the openid, sent
        // with type ali.
        signedIn.put("result", "success=true&result_code=200&auth_code=AC5");
        PayTask.setNextResult(signedIn);
        bind(home, 5, "绑定成功");
        assertEquals("type=ali&openid=AC5", take("/v1/merge-user/third-bind").getBody().readUtf8());
        // A server error on third-bind also ends in the failure toast.
        reply("/v1/merge-user/third-bind", new MockResponse().setResponseCode(500));
        bind(home, 1, "绑定失败");
    }

    /** Binds the page's platform once the calls before are done; the outcome is the latest toast. */
    private static void bind(HomepageActivity home, int platform, String outcome) throws Exception {
        settle();
        // Resetting after settle means a toast left over from an earlier call cannot pass for this
        // call's outcome.
        ShadowToast.reset();
        page(home).wm_bindthirdplatform("{\"bind_platfom\":" + platform + "}");
        awaitToast(outcome);
    }

    @Test
    public void thePageSharesAddsToCartAndLogsOut() throws Exception {
        HomepageActivity home = home(null);
        page(home).wm_share("{\"share_title\":\"好货\",\"share_info\":\"快来看\",\"share_img\":\"https://m.shop.example/1.png\","
                + "\"share_url\":\"https://m.shop.example/goods/1.html\"}");
        // The share goes through a chooser, whose inner intent has the title as its subject and
        // the info and URL, joined by a newline, as its text.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("好货", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("快来看\nhttps://m.shop.example/goods/1.html", share.getStringExtra(Intent.EXTRA_TEXT));
        // With only a title, no share starts.
        page(home).wm_share("{\"share_title\":\"好货\"}");
        assertNull(shadowOf(home).getNextStartedActivity());

        page(home).wm_addcart("{\"goods_id\":\"12\"}");
        // Adding to cart is reported as an analytics event that carries the goods id.
        awaitLog("MobclickAgent", "event kAnalyzeGoodsActionAddCart {goods_id=12}");

        // Login success fetches the profile. A push alias is registered only when the profile has
        // a user_id, so the first two logins leave the alias log empty.
        CommonUtils.getinstance().onLoginSuccess();
        take("/v1/users/profile");
        settle();
        reply("/v1/users/profile", "{\"state\":2000,\"data\":{\"user_info\":{}}}");
        CommonUtils.getinstance().onLoginSuccess();
        take("/v1/users/profile");
        settle();
        assertTrue(ShadowLog.getLogsForTag("注册推送别名").isEmpty());
        reply("/v1/users/profile", "{\"state\":2000,\"data\":{\"user_info\":{\"user_id\":\"77\"}}}");
        CommonUtils.getinstance().onLoginSuccess();
        // With user id 77 the alias is registered, and logout clears that same alias.
        awaitLog("注册推送别名", "成功 : 77");
        page(home).wm_logout();
        awaitLog("清除推送别名", "成功 : 77");
    }

    @Test
    public void alipayAnswersDecideWhatThePageShows() throws Exception {
        reply("/v1/app-pay/pay-sign", "{\"state\":2000,\"msg\":\"下单成功\",\"data\":{\"alipay_sign\":\"SIGN\"}}");
        reply("/v1/app-pay/pay-status", "{\"state\":2000,\"data\":{\"pay_status\":2,\"success_url\":\"https://m.shop.example/paid\"}}");
        HomepageActivity home = home(null);
        pay(home, "9000", "支付成功");
        // The sign request sends the page's JSON fields as form fields, with extra_data
        // URL-encoded; the status query sends only the order type and id.
        assertEquals("order_type=order&object_id=7&pay_type=ali&extra_data=%7B%7D", take("/v1/app-pay/pay-sign").getBody().readUtf8());
        assertEquals("order_type=order&object_id=7", take("/v1/app-pay/pay-status").getBody().readUtf8());
        // A pay_status of 2 with a success_url makes the page load that URL.
        assertEquals("https://m.shop.example/paid", shadowOf(webView(home)).getLastLoadedUrl());

        reply("/v1/app-pay/pay-status", "{\"state\":2000,\"data\":{\"pay_status\":1}}");
        // Another pay_status value and a failing status query both end in the same toast that
        // points the user to the order details.
        pay(home, "9000", "查询结果异常，请到订单详情查看");
        take("/v1/app-pay/pay-status");
        reply("/v1/app-pay/pay-status", new MockResponse().setResponseCode(500));
        pay(home, "9000", "查询结果异常，请到订单详情查看");
        // With nothing preset, PayTask's own answer leads to the cancel toast.
        pay(home, null, "支付取消");
        // Status 8000 ends like an unconfirmed payment, while 4000 ends in the failure toast.
        pay(home, "8000", "查询结果异常，请到订单详情查看");
        pay(home, "4000", "支付失败");
    }

    /**
     * The page pays order 7 with Alipay, which answers with this status (its own answer when
     * null); the sign's message shows, and the outcome is the latest toast.
     */
    private static void pay(HomepageActivity home, String status, String outcome) throws Exception {
        if (status != null) {
            Map<String, String> answer = new HashMap<>();
            answer.put("resultStatus", status);
            PayTask.setNextResult(answer);
        }
        ShadowToast.reset();
        page(home).wm_do_pay("{\"order_type\":\"order\",\"object_id\":\"7\",\"pay_type\":\"ali\",\"extra_data\":\"{}\"}");
        awaitToast(outcome);
        // Whatever the outcome, the sign's msg is shown first.
        assertTrue(ShadowToast.showedToast("下单成功"));
    }

    @Test
    public void aWechatSignGoesToWechatAndABadOrderIsReported() throws Exception {
        reply("/v1/app-pay/pay-sign", "{\"state\":2000,\"msg\":\"\",\"data\":{\"wechat_sign\":{\"appid\":\"wxa\",\"partnerid\":\"p1\","
                + "\"prepayid\":\"prepay-1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1700000000\",\"sign\":\"s\"}}}");
        HomepageActivity home = home(null);
        page(home).wm_payorder("{\"order_id\":\"9\",\"order_type\":\"1\"}");
        // wm_payorder sends order_type 1 as order and order_id as object_id, with pay type wx and
        // an empty extra_data.
        assertEquals("order_type=order&object_id=9&pay_type=wx&extra_data=", take("/v1/app-pay/pay-sign").getBody().readUtf8());
        // The wechat_sign fields reach the WeChat API in the order appid, partnerid, prepayid,
        // package, noncestr, timestamp, sign.
        awaitLog("WXAPI", "wxa p1 prepay-1 Sign=WXPay n 1700000000 s");
        page(home).wm_do_pay("{\"object_id\":\"9\"}");
        // A pay call with only an object_id is logged as a failed pay selection with a
        // system-error reason.
        awaitLog("MobclickAgent", "kAnalyzePayActionSelectPayFail {kAnalyzePayActionPropertyFailReason=系统错误}");
        reply("/v1/app-pay/pay-sign", new MockResponse().setResponseCode(500));
        page(home).wm_payorder("{\"order_id\":\"9\",\"order_type\":\"1\"}");
        // A failing sign request shows the HTTP status line as a toast.
        awaitToast("HTTP 500 Server Error");
    }
}
