package com.melroto.buydeemmarketandroid;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The shop's servers in tests: one MockWebServer at the api.host and jump.host settings. It
 * answers each path with the reply set for it (404 otherwise) and keeps every request.
 */
public final class FakeServer {
    private static MockWebServer server;
    private static final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    private static final BlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();

    /** Call from @BeforeClass, so that the server is up before App.onCreate sends its request. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                MockResponse reply = replies.get(request.getRequestUrl().encodedPath());
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        server.start(HttpUrl.get(System.getProperty("api.host")).port());
    }

    public static void reply(String path, String json) {
        reply(path, new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }

    public static void reply(String path, MockResponse response) {
        replies.put(path, response);
    }

    /** The next request to this path, waiting up to 5 s for it. */
    public static RecordedRequest take(String path) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        for (RecordedRequest r; System.currentTimeMillis() < end; ) {
            r = requests.poll(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (r != null && r.getRequestUrl().encodedPath().equals(path)) {
                return r;
            }
        }
        assertNotNull("no request to " + path, null);
        return null;
    }

    /** Runs the main looper until the condition holds (Retrofit answers there), up to 5 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Call from @After: forgets the replies and the requests. */
    public static void reset() {
        replies.clear();
        requests.clear();
    }
}
