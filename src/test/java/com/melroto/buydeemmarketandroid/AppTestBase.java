package com.melroto.buydeemmarketandroid;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alipay.sdk.app.PayTask;
import com.melroto.buydeemmarketandroid.Activitys.HomepageActivity;
import com.melroto.buydeemmarketandroid.Managers.ApiManager;
import com.melroto.buydeemmarketandroid.Managers.JSManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import cn.sharesdk.framework.ShareSDK;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The shop's servers in tests, one MockWebServer at the api.host and jump.host settings that
 * answers each path with the reply set for it (404 otherwise) and keeps every request; and what
 * the tests do on screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static MockWebServer server;
    private static final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private static final List<RecordedRequest> requests = new ArrayList<>();

    /** Before the class, so that the server is up when App.onCreate sends its request. */
    @BeforeClass
    public static synchronized void startServer() throws IOException {
        if (server != null) {
            return;
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                }
                MockResponse reply = replies.get(request.getRequestUrl().encodedPath());
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        server.start(HttpUrl.get(System.getProperty("api.host")).port());
    }

    /** First settles, so that each callback runs in the test that started it, with that test's replies. */
    @After
    public void forget() throws InterruptedException {
        settle();
        replies.clear();
        synchronized (requests) {
            requests.clear();
        }
        PayTask.setNextResult(null);
        AlibcLogin.getInstance().setSession(null);
        for (String name : new String[] {"Wechat", "QQ", "SinaWeibo"}) {
            ShareSDK.getPlatform(name).signInWith(null);
        }
    }

    protected static void reply(String path, String json) {
        replies.put(path, new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }

    protected static void reply(String path, MockResponse response) {
        replies.put(path, response);
    }

    /**
     * The first request to this path, running the main looper (where Retrofit answers) up to 5 s
     * until it came; it is taken off the list.
     */
    protected static RecordedRequest take(String path) throws InterruptedException {
        List<RecordedRequest> taken = new ArrayList<>();
        await("no request to " + path, () -> {
            synchronized (requests) {
                for (RecordedRequest r : requests) {
                    if (r.getRequestUrl().encodedPath().equals(path)) {
                        requests.remove(r);
                        return taken.add(r);
                    }
                }
            }
            return false;
        });
        return taken.get(0);
    }

    /** Runs the main looper (where Retrofit answers) until the condition holds, up to 5 s. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        await("timed out", condition);
    }

    private static void await(String failure, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(failure);
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Lets the app's calls still under way finish and their callbacks run on the main looper. The
     * shared client's dispatcher holds a call from enqueue to callback; a call of a client of its
     * own runs on a thread named after its URL until its callback is posted.
     */
    protected static void settle() throws InterruptedException {
        okhttp3.Dispatcher calls = ((OkHttpClient) ApiManager.manager.callFactory()).dispatcher();
        await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http"))
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    protected static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void awaitLog(String tag, String text) throws InterruptedException {
        await(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text)));
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The home screen, with the user agreement already agreed to, and the session cookie that the
     * shop's site sets when its page loads.
     */
    protected static HomepageActivity home(Intent intent) {
        app().getSharedPreferences("user_agreement", Context.MODE_PRIVATE).edit().putBoolean("isAgreed", true).commit();
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, intent).setup().get();
        CookieManager.getInstance().setCookie("https://m.shop.example/", "ECS_ID=web1");
        return home;
    }

    protected static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** The page's bridge, as the page's JavaScript reaches it. */
    protected static JSManager page(HomepageActivity home) {
        return (JSManager) shadowOf(webView(home)).getJavascriptInterface("webmarket_androd");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Taps the view whose text starts with this. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps after clearing the toasts, so that a wait on a toast sees only what this tap brings. */
    protected static void tapAfresh(View button) {
        ShadowToast.reset();
        button.performClick();
    }

    protected static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
