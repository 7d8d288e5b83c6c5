/*
 * Drives the forgotten-password flow against the mock server. The page asks the home screen for a
 * login, and the login screen's forget-password link opens the phone check. There, the SMS code
 * request is answered with state 6000, which brings up an image code row. After that, each screen
 * is started from the intent its predecessor launched. A 2000 reply to the code check opens the
 * set-password screen. There, a 4000 reply keeps the screen open and a 2000 reply closes it. The
 * second test sets no replies, so every request gets a 404.
 */
package com.melroto.buydeemmarketandroid.Activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.load.model.GlideUrl;
import com.melroto.buydeemmarketandroid.AppTestBase;
import com.melroto.buydeemmarketandroid.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.MockResponse;

public class ForgetPasswordTest extends AppTestBase {
    @Test
    public void aForgottenPasswordIsSetAgainAfterThePhoneIsChecked() throws Exception {
        // The reply sets its own session cookie, so the test can check that the image code later
        // asks with this cookie and not with the page's ECS_ID=web1.
        reply("/v1/merge-user/send-mobile-code", new MockResponse().setHeader("Set-Cookie", "ECS_ID=s2; path=/")
                .setBody("{\"state\":6000,\"msg\":\"请输入图形验证码\"}"));
        reply("/v1/merge-user/check-mobile-code", "{\"state\":2000,\"msg\":\"验证成功\"}");
        HomepageActivity home = home(null);
        // Empty success and cancel URLs are enough here; this test never returns to the home
        // screen.
        page(home).wm_login("{\"success_url\":\"\",\"cancel_url\":\"\"}");
        LoginActivity login = start(LoginActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        login.findViewById(R.id.lblLoginForgetPassword).performClick();
        CheckPhoneActivity check = start(CheckPhoneActivity.class, shadowOf(login).getNextStartedActivityForResult().intent);
        assertEquals("忘记密码", ((TextView) check.findViewById(R.id.lblCheckPhoneNavTitle)).getText().toString());
        View next = check.findViewById(R.id.btnCheckPhoneConfirm);
        assertEquals("下一步", ((TextView) next).getText().toString());

        type(check, R.id.tfdCheckPhoneMobile, "13800138000");
        check.findViewById(R.id.btnCheckPhoneGetSms).performClick();
        // Sent before any image code is typed, so yzmcode goes out empty.
        assertEquals("yzmcode=&mobile=13800138000&type=3", take("/v1/merge-user/send-mobile-code").getBody().readUtf8());
        // Replies come back on the main looper, so the test waits for the row to appear rather
        // than checking right after the tap.
        await(() -> check.findViewById(R.id.vCheckPhoneImageCodeContainer).getVisibility() == View.VISIBLE);
        assertEquals("ECS_ID=s2", imageCodeCookie(check));
        // Refreshing the image code loads it again with the same cookie.
        check.findViewById(R.id.btnCheckPhoneGetImageCode).performClick();
        assertEquals("ECS_ID=s2", imageCodeCookie(check));
        type(check, R.id.tfdCheckPhoneSmsCode, "1234");
        // With the image code row showing, a typed SMS code alone does not enable the next button.
        assertFalse(next.isEnabled());
        type(check, R.id.tfdCheckPhoneImageCode, "ab12");
        assertTrue(next.isEnabled());
        next.performClick();
        // Only the SMS code goes to the check; the phone and image code are not in the body.
        assertEquals("code=1234", take("/v1/merge-user/check-mobile-code").getBody().readUtf8());
        await(check::isFinishing);
        // The set-password screen is started plainly, not for a result.
        Intent setPassword = shadowOf(check).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), setPassword.getComponent().getClassName());

        SetPasswordActivity set = start(SetPasswordActivity.class, setPassword);
        View confirm = set.findViewById(R.id.btnSetPasswordConfirm);
        type(set, R.id.tfdSetPasswordPsd, "new-pass1");
        // One password alone leaves the confirm button disabled.
        assertFalse(confirm.isEnabled());
        type(set, R.id.tfdSetPasswordConfirmPsd, "new-pass2");
        reply("/v1/login/update-password", "{\"state\":4000,\"msg\":\"两次密码不一致\"}");
        // The two passwords differ, yet the request is still sent. The 4000 reply's msg becomes
        // the toast, and the screen stays.
        confirm.performClick();
        assertEquals("pwd=new-pass1&again_pwd=new-pass2", take("/v1/login/update-password").getBody().readUtf8());
        awaitToast("两次密码不一致");
        assertFalse(set.isFinishing());
        // This replaces the 4000 reply for the same path, since there is one reply per path.
        reply("/v1/login/update-password", "{\"state\":2000,\"msg\":\"\"}");
        confirm.performClick();
        // The success reply carries an empty msg, and the toast shows the app's own text.
        awaitToast("设置密码成功，请重新登录");
        assertTrue(set.isFinishing());
    }

    /** The session cookie that the image code shown was asked for with. */
    private static String imageCodeCookie(CheckPhoneActivity check) {
        // Glide keeps its current request as a tag on the view it loads into. The request's model
        // is the GlideUrl, with the headers that the image was fetched with.
        Object request = check.findViewById(R.id.btnCheckPhoneGetImageCode).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        return ReflectionHelpers.<GlideUrl>getField(request, "model").getHeaders().get("Cookie");
    }

    @Test
    public void anErrorStatusFromTheServerSaysTheRequestFailed() throws Exception {
        // Puts the home screen under the screens started next, as in the real flow.
        home(null);
        // This start passes no intent, so the mode is set on the static field before the screen is
        // created.
        CheckPhoneActivity.nCheckType = CheckPhoneActivity.EnumCheckPhoneType.EnumCheckPhoneTypeForgetPassword;
        CheckPhoneActivity check = start(CheckPhoneActivity.class, null);
        type(check, R.id.tfdCheckPhoneMobile, "13800138000");
        // No reply is set, so the server answers 404 and the app shows its request-failed toast.
        // tapAfresh clears older toasts first, so the wait only sees this tap's toast.
        tapAfresh(check.findViewById(R.id.btnCheckPhoneGetSms));
        awaitToast("请求失败");
        type(check, R.id.tfdCheckPhoneSmsCode, "1234");
        tapAfresh(check.findViewById(R.id.btnCheckPhoneConfirm));
        awaitToast("请求失败");
        assertFalse(check.isFinishing());

        // Started with no intent and matching passwords, so only the 404 can stop it.
        SetPasswordActivity set = start(SetPasswordActivity.class, null);
        type(set, R.id.tfdSetPasswordPsd, "new-pass1");
        type(set, R.id.tfdSetPasswordConfirmPsd, "new-pass1");
        tapAfresh(set.findViewById(R.id.btnSetPasswordConfirm));
        awaitToast("请求失败");
        assertFalse(set.isFinishing());
    }
}
