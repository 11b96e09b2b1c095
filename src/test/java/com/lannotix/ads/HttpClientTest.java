/*
 * Drives ApiClient and RequestBuilder against a MockWebServer on loopback and checks how
 * JsonRequest delivers its success, error and finish callbacks on the main looper. A request built
 * with a host is put into LifecycleRegistry's static map and leaves it when it finishes or when
 * its host activity is destroyed. Every listener appends a string to events, so a test compares
 * the whole callback sequence at once. The network call runs off the main thread, which is why
 * awaitFinish sleeps and idles the main looper in turns until "finish" shows up.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    /**
     * Shape the response body is mapped into: a data object holding a name.
     */
    public static class Bean {
        public Data data;
    }

    public static class Data {
        public String name;
    }

    /** Whether the registry holds the listener for the host (read from its private map). */
    private static boolean isRegistered(Object host, RequestListener listener) {
        java.util.Map<Object, List<RequestListener>> map =
                org.robolectric.util.ReflectionHelpers.getStaticField(LifecycleRegistry.class, "listeners");
        return map.containsKey(host) && map.get(host).contains(listener);
    }

    /**
     * JUnit builds a new test instance per test, so each test gets its own server and event list.
     */
    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();
    /**
     * A host that is not an activity; its registry entry disappears only once the request
     * finishes.
     */
    private final LifecycleRegistry.NaturalLife host = new LifecycleRegistry.NaturalLife() {
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free loopback port.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * The constructor with a host registers the request; the listeners are Kotlin function types,
     * so each must return Unit.INSTANCE when written in Java.
     */
    private JsonRequest<Bean> listen(Object host) {
        JsonRequest<Bean> request = new JsonRequest<>(Bean.class, host);
        request.setSuccessListener((bean, fromCache) -> {
            events.add("success:" + bean.data.name);
            return Unit.INSTANCE;
        });
        request.setErrorListener((code, e) -> {
            events.add("error:" + code + ":" + e.getMessage());
            return Unit.INSTANCE;
        });
        request.setCompleteListener(() -> {
            events.add("finish");
            return Unit.INSTANCE;
        });
        return request;
    }

    private void awaitFinish() throws InterruptedException {
        // Polls for up to 500 rounds of 10 ms, about five seconds; each round idles the main
        // looper so posted callbacks run, and a failed assertion prints the events seen.
        for (int i = 0; i < 500 && !events.contains("finish"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.toString(), events.contains("finish"));
    }

    private JsonRequest<Bean> lastRequest;

    /**
     * Enqueues one canned response, then sends a POST with param page=1 to it; the shared event
     * list is returned for comparison.
     */
    private List<String> post(MockResponse response) throws Exception {
        server.enqueue(response);
        lastRequest = listen(host);
        assertTrue(isRegistered(host, lastRequest));
        ApiClient.INSTANCE.createPostRequest(true).setUrl(server.url("/api").toString())
                .addParam("page", 1).send(lastRequest);
        awaitFinish();
        return events;
    }

    @Test
    public void postSendsSignedJsonWithCommonParamsAndDeliversTheBean() throws Exception {
        assertEquals("[success:ok, finish]",
                post(new MockResponse().setBody("{\"common\":{\"ret\":0},\"data\":{\"name\":\"ok\"}}")).toString());

        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        String body = recorded.getBody().readUtf8();
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getPackageName(), json.getAsJsonObject("common").get("app_id").getAsString());
        assertEquals(1, json.get("page").getAsInt());
        // The digest is taken over the exact body bytes; %032x keeps leading zeros that BigInteger
        // would drop, giving 32 lowercase hex digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body.getBytes("UTF-8"))));
        assertEquals(md5, recorded.getHeader("X-Md5-Secret"));
        // The access header joins the package name and a fixed key with a colon.
        assertEquals(context.getPackageName() + ":YOUR_ACCESS_SECRET", recorded.getHeader("X-Access-Key"));
        // The request leaves the registry once its finish has run.
        assertFalse(isRegistered(host, lastRequest));
    }

    @Test
    public void failedEnvelopesAndResponsesReachTheErrorListener() throws Exception {
        // A nonzero ret reaches the error listener together with the envelope's msg.
        assertEquals("[error:5101001:busy, finish]",
                post(new MockResponse().setBody("{\"common\":{\"ret\":5101001,\"msg\":\"busy\"}}")).toString());
        events.clear();
        // A body without the common envelope gives neither success nor error, only finish.
        assertEquals("[finish]", post(new MockResponse().setBody("{\"data\":{\"name\":\"x\"}}")).toString());
        events.clear();
        // An unparseable body and an empty body both report -104, while an HTTP 500 reports -100.
        assertTrue(post(new MockResponse().setBody("{not json")).get(0).startsWith("error:-104"));
        events.clear();
        assertTrue(post(new MockResponse().setResponseCode(500).setBody("x")).get(0).startsWith("error:-100"));
        events.clear();
        assertTrue(post(new MockResponse().setBody("")).get(0).startsWith("error:-104"));
        // A retry code with nothing cached still ends in the error.
        events.clear();
        // Called directly rather than through send, so only the error is expected and no finish
        // follows.
        lastRequest.onResponse("{\"common\":{\"ret\":5101001,\"msg\":\"busy\"}}", false, () -> Unit.INSTANCE, () -> "", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error:5101001:busy]", events.toString());
    }

    @Test
    public void withoutNetworkTheListenerGetsMinus101AndFinish() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request fails with -101 before any call, so the server
        // records nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        ApiClient.INSTANCE.createPostRequest(true).setUrl(server.url("/api").toString()).send(listen(host));
        awaitFinish();
        assertEquals("[error:-101:No network., finish]", events.toString());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void getRequestSendsNoBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"common\":{\"ret\":0},\"data\":{\"name\":\"g\"}}"));
        // For GET, added params are appended after the query already in the URL, and no body is
        // sent.
        new RequestBuilder(HttpMethod.GET).setUrl(server.url("/get?a=1").toString()).addParam("b", 2).send(listen(host));
        awaitFinish();
        RecordedRequest recorded = server.takeRequest();
        assertEquals("GET", recorded.getMethod());
        assertEquals("/get?a=1&b=2", recorded.getPath());
        assertEquals("[success:g, finish]", events.toString());
    }

    @Test
    public void clearedListenersMissPendingCallbacksAndADestroyedActivityClearsThem() {
        JsonRequest<Bean> request = listen(host);
        // The start and error callbacks are queued, not run inline, so clearing the listeners
        // before idling drops them.
        request.onStart();
        request.onError(-1, new Exception("x"));
        request.clearListeners();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());

        // With an activity as host, destroying it removes the registry entry and the listeners, so
        // a later onFinish reaches nothing.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        JsonRequest<Bean> onScreen = listen(controller.get());
        assertTrue(isRegistered(controller.get(), onScreen));
        controller.destroy();
        assertFalse(isRegistered(controller.get(), onScreen));
        onScreen.onFinish();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void commonResponseEqualityAndCacheFreshness() {
        // Equality and hashCode follow the field values, and a default-built response has ret
        // -100.
        CommonResponse a = new CommonResponse(0, "m", "r", "", "t");
        assertEquals(a, new CommonResponse(0, "m", "r", "", "t"));
        assertEquals(a.hashCode(), new CommonResponse(0, "m", "r", "", "t").hashCode());
        assertNotEquals(a, new CommonResponse(1, "m", "r", "", "t"));
        assertEquals(-100, new CommonResponse().getRet());

        // Freshness compares expiresAt with the current time: 60 seconds ahead is fresh, one
        // millisecond past is stale.
        CacheStore.CacheEntry entry = new CacheStore.CacheEntry();
        entry.expiresAt = System.currentTimeMillis() + 60000;
        assertTrue(entry.isFresh());
        entry.expiresAt = System.currentTimeMillis() - 1;
        assertFalse(entry.isFresh());
    }
}
