/*
 * Tests StrategyManager and StrategyCache against a local HttpServer. A POST asks for a strategy
 * and gets the status in code and the body in answer, while a GET fetches a detailed waterfall and
 * always gets 200 with fetchAnswer. setUp empties StrategyCache's static memory map by reflection
 * and points StrategyManager at the server, so no strategy carries over. run fires requests and
 * pumps the main looper until the callback comes, then cacheFile reads what was saved for Home;
 * requests logs every hit for checking counts and bodies.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.welvanor.common.connection.httplib.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StrategyTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because the server's handler thread appends while the test thread reads.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile since tests set these and the handler thread reads them; code applies to POST
     * answers only.
     */
    private volatile int code = 200;
    private volatile String answer = "";
    private volatile String fetchAnswer = "";
    private HttpServer server;
    private String url;

    /**
     * Holds the last callback's arguments; calls counts every callback, so a duplicate answer
     * shows as 2.
     */
    private static class Result {
        int calls;
        boolean hit;
        AdError error;
        List<AdItem> items;
    }

    @Before
    public void setUp() throws Exception {
        // A static field, read with get(null); clearing it keeps a strategy remembered by an
        // earlier test from answering this one.
        Field cache = StrategyCache.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // StrategyCache writes one file per placement here, as adserverstrategy/Home.
        new File(context.getFilesDir(), "adserverstrategy").mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/strategy", exchange -> {
            String method = exchange.getRequestMethod();
            // Logged as "METHOD URI BODY", so a test can parse the posted JSON from the first '{'.
            requests.add(method + " " + exchange.getRequestURI() + " " + read(exchange.getRequestBody()));
            boolean fetch = method.equals("GET");
            int status = fetch ? 200 : code;
            byte[] body = (fetch ? fetchAnswer : answer).getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends a 304 with no body, which the next line also skips.
            exchange.sendResponseHeaders(status, status == 304 ? -1 : body.length);
            if (status != 304) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/strategy";
        // A static setting, so every manager built in the test uses this server.
        StrategyManager.setServerUrl(url);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    /**
     * strategy(0, 7, "[]", 0, null) gives
     * {"strategy":{"flag":0,"strategy_id":7,"strategy_ts":1000,"waterfall":"[]"},"waterfall_ts":2000,"refresh_config":0};
     * the waterfall goes in as a quoted string, and adResp only when given.
     */
    private static String strategy(int flag, int id, String waterfall, int refresh, String adResp) {
        return "{\"strategy\":{\"flag\":" + flag + ",\"strategy_id\":" + id + ",\"strategy_ts\":1000,\"waterfall\":"
                + JSONObject.quote(waterfall) + "},\"waterfall_ts\":2000,\"refresh_config\":" + refresh
                + (adResp == null ? "" : ",\"adResp\":" + adResp) + "}";
    }

    private static AdConfig config(int timeout) throws Exception {
        // The configured pool, one group with placement cfg-1, which buildPoolConfig falls back to
        // when no usable strategy exists.
        Map<String, Object> pool = JsonUtil.toMap(new JSONObject("{\"waterfall\":[{\"ads\":[{\"placement_ids\":[\"cfg-1\"]}]}]}"));
        return new AdConfig("Home", "key-1", "5", timeout, new AdConfig.VendorConfig("AdCaffe", false), pool);
    }

    /**
     * Waits at most 5 s for the first callback, then 50 ms more and one last idle, so a late
     * second callback is still counted.
     */
    private Result run(StrategyManager manager, int requestsMade) throws Exception {
        final Result result = new Result();
        manager.setCallback((hit, error, items) -> {
            result.calls++;
            result.hit = hit;
            result.error = error;
            result.items = items;
        });
        for (int i = 0; i < requestsMade; i++) manager.requestStrategy();
        for (long end = System.currentTimeMillis() + 5000; result.calls == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private JSONObject cacheFile() throws Exception {
        File file = new File(context.getFilesDir(), "adserverstrategy/Home");
        return file.exists() ? new JSONObject(new String(FileUtil.readBytes(file, false), "UTF-8")) : null;
    }

    @Test
    public void flagZeroSavesTheNewStrategyAndReports() throws Exception {
        answer = strategy(0, 7, "[]", 0, null);
        StrategyManager manager = new StrategyManager(context, config(-1));
        Result result = run(manager, 1);

        assertEquals(1, result.calls);
        assertTrue(result.hit);
        assertNull(result.error);
        JSONObject posted = new JSONObject(requests.get(0).substring(requests.get(0).indexOf('{')));
        assertTrue(requests.get(0).startsWith("POST /strategy"));
        assertEquals("key-1", posted.getString("strategy_key"));
        assertEquals(manager.getBid(), posted.getString("bid"));
        assertEquals(context.getPackageName(), posted.getJSONObject("device").getString("package_name"));
        JSONObject file = cacheFile();
        assertEquals(7, file.getInt("strategy_id"));
        assertEquals(1000, file.getLong("strategy_ts"));
        // On a flag-0 answer, the top-level waterfall_ts, 2000, is kept as detailedwaterfall_ts.
        assertEquals(2000, file.getLong("detailedwaterfall_ts"));
        assertEquals(7, StrategyCache.getCached("Home").getStrategyId());
    }

    @Test
    public void flagTwoWithoutVendorsStoresTheConciseWaterfall() throws Exception {
        answer = strategy(2, 8, "[{\"vendor_ids\":[]}]", 0, null);
        Result result = run(new StrategyManager(context, config(-1)), 1);

        assertEquals(1, result.calls);
        JSONObject file = cacheFile();
        assertEquals(8, file.getInt("strategy_id"));
        assertEquals(1, file.getJSONArray("concise_waterfall").length());
        // Unlike flag 0, the answer's waterfall_ts is not kept, so this stays 0.
        assertEquals(0, file.getLong("detailedwaterfall_ts"));
    }

    @Test
    public void flagOneFetchesTheDetailedWaterfallOfTheHeldStrategy() throws Exception {
        // A strategy held locally makes the POST report strategy_id 7.
        StrategyCache.saveStrategy(context, "Home", new StrategyData(7, 900, null, 0, null, System.currentTimeMillis(), null));
        // Flag 1 with refresh 1 makes the manager fetch the detailed waterfall by GET.
        answer = strategy(1, 7, "", 1, null);
        fetchAnswer = "[{\"ads\":[{\"placement_ids\":[\"det-1\"]}]}]";
        Result result = run(new StrategyManager(context, config(-1)), 1);

        assertEquals(1, result.calls);
        assertTrue(requests.get(0).contains("\"strategy_id\":7"));
        assertTrue(requests.get(1).startsWith("GET /strategy?placement=Home&strategy_id=7"));
        JSONObject file = cacheFile();
        // The GET body is saved as the detailed waterfall, with the POST answer's waterfall_ts.
        assertEquals("det-1", file.getJSONArray("detailed_waterfall").getJSONObject(0)
                .getJSONArray("ads").getJSONObject(0).getJSONArray("placement_ids").getString(0));
        assertEquals(2000, file.getLong("detailedwaterfall_ts"));
    }

    @Test
    public void serverAdIsLoadedThroughTheWaterfall() throws Exception {
        // A server ad: one impression for pid-1 with ad-1 bid at 1.5.
        answer = strategy(2, 9, "[]", 0,
                "{\"id\":\"resp-1\",\"imp\":[{\"placementid\":\"pid-1\",\"ads\":[{\"id\":\"ad-1\",\"price\":1.5}]}]}");
        StrategyManager manager = new StrategyManager(context, config(-1));
        Result result = run(manager, 1);

        assertEquals(1, result.items.size());
        assertEquals("ad-1", result.items.get(0).getAdId());
        assertEquals("resp-1", result.items.get(0).getResponseId());
        // The vendor comes back lower-case, though the config named it with capitals.
        assertEquals("adcaffe", manager.getSelectedAd().getVendor());
        assertEquals(1.5f, manager.getPoolConfig().getServerAd().getPrice(), 0);
        assertTrue(result.hit);
    }

    @Test
    public void noAnswerToApplyFinishesWithoutAnAd() throws Exception {
        // In order: not modified, server error, non-JSON body, empty object, a flag-2 waterfall
        // needing vendor v with no server ad, and the same with a server answer holding no
        // impressions.
        Object[][] cases = {{304, strategy(0, 7, "[]", 0, null)}, {500, strategy(0, 7, "[]", 0, null)},
                {200, "not json"}, {200, "{}"}, {200, strategy(2, 7, "[{\"vendor_ids\":[\"v\"]}]", 0, null)},
                {200, strategy(2, 7, "[{\"vendor_ids\":[\"v\"]}]", 0, "{\"id\":\"r\",\"imp\":[]}")}};
        for (Object[] c : cases) {
            code = (Integer) c[0];
            answer = (String) c[1];
            Result result = run(new StrategyManager(context, config(-1)), 1);
            assertEquals(answer, 1, result.calls);
            assertFalse(answer, result.hit);
            assertNull(result.items);
        }
        // No case saves anything, not even the two whose body is a valid flag-0 strategy.
        assertNull(cacheFile());

        // With the server down the connection fails, and the manager still answers once.
        server.stop(0);
        assertEquals(1, run(new StrategyManager(context, config(-1)), 1).calls);
        StrategyManager zero = new StrategyManager(context, config(-1));
        zero.setTimeout(0);
        assertEquals(1, run(zero, 1).calls);
        // Only the six cases reached the server; the two runs after stop left no record.
        assertEquals(6, requests.size());
    }

    @Test
    public void secondRequestWhileRunningIsIgnoredAndReleaseDropsTheAnswer() throws Exception {
        answer = strategy(0, 7, "[]", 0, null);
        StrategyManager manager = new StrategyManager(context, config(-1));
        // A second requestStrategy while the first runs is ignored: one callback and one POST.
        assertEquals(1, run(manager, 2).calls);
        assertEquals(1, requests.size());

        StrategyManager released = new StrategyManager(context, config(-1));
        released.setCallback((hit, error, items) -> fail());
        released.requestStrategy();
        assertTrue(released.isRunning());
        // After release the wait and idle give a late answer time to arrive; passing it on would
        // throw from the callback.
        released.release();
        assertFalse(released.isRunning());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void fail() {
        throw new AssertionError("answer after release");
    }

    @Test
    public void cacheKeepsValidStrategiesInMemoryAndFile() throws Exception {
        JSONArray content = new JSONArray("[{\"ads\":[{\"placement_ids\":[\"c-1\",\"c-2\"]}]}]");
        // Arguments in order: strategy id, strategy timestamp, concise waterfall, waterfall
        // timestamp, detailed waterfall, expiry base time, content.
        StrategyData data = new StrategyData(3, 100, new JSONArray("[1]"), 200, new JSONArray("[2]"), System.currentTimeMillis(), content);
        StrategyCache.saveStrategy(context, "Home", data);
        StrategyData loaded = StrategyCache.loadStrategy(context, "Home");
        assertEquals(3, loaded.getStrategyId());
        assertEquals(200, loaded.getWaterfallTimestamp());
        assertEquals("[1]", loaded.getConciseWaterfall().toString());
        assertEquals("[2]", loaded.getDetailedWaterfall().toString());
        assertEquals(content.toString(), loaded.getContent().toString());

        // An id of 0 is not saved, nor is a strategy timestamp of 0.
        StrategyCache.saveStrategy(context, "Zero", new StrategyData(0, 100, null, 0, null, 1, null));
        StrategyCache.saveStrategy(context, "NoTs", new StrategyData(4, 0, null, 0, null, 1, null));
        assertFalse(new File(context.getFilesDir(), "adserverstrategy/Zero").exists());
        assertFalse(new File(context.getFilesDir(), "adserverstrategy/NoTs").exists());
        // A file without a timestamp and one that is not JSON both load as null instead of
        // throwing.
        FileUtil.writeString(new File(context.getFilesDir(), "adserverstrategy/NoTs"), "{\"strategy_id\":4}");
        FileUtil.writeString(new File(context.getFilesDir(), "adserverstrategy/Bad"), "{bad");
        assertNull(StrategyCache.loadStrategy(context, "NoTs"));
        assertNull(StrategyCache.loadStrategy(context, "Bad"));
        // Server bidding lets a strategy with timestamp 0 be saved and loaded back.
        StrategyData bidding = new StrategyData(4, 0, null, 0, null, 1, null);
        bidding.setServerBidding(true);
        StrategyCache.saveStrategy(context, "NoTs", bidding);
        assertTrue(StrategyCache.loadStrategy(context, "NoTs").isServerBidding());
    }

    @Test
    public void expiryKeysAndPoolConfig() throws Exception {
        assertEquals("null null", new HttpRequest().toString());
        long now = System.currentTimeMillis();
        // 7,200,000 ms, two hours, counts as expired; ten seconds less does not.
        assertTrue(StrategyCache.isExpired(now - 7200000));
        assertFalse(StrategyCache.isExpired(now - 7190000));

        // Keys are the lower-cased placement plus a type name; types 1 to 5 are named, while 0 and
        // the out-of-range 6 give unknown.
        String[] keys = {"homeunknown", "homebanner", "homeinterstitial", "homenative", "homesplash", "homerewardedvideo", "homeunknown"};
        for (int type = 0; type <= 6; type++) assertEquals(keys[type], StrategyCache.buildPlacementKey("Home", type));

        AdConfig config = config(-1);
        JSONArray content = new JSONArray("[{\"ads\":[{\"placement_ids\":[\"c-1\"]}]}]");
        // A fresh strategy with content yields a pool built from that content and marked
        // fromStrategy.
        AdConfig.PoolConfig fresh = StrategyCache.buildPoolConfig(context, config, new StrategyData(3, 100, null, 0, null, now, content));
        assertTrue(fresh.fromStrategy);
        assertEquals("c-1", fresh.getGroups().get(0).getAds().get(0).getPlacementIds()[0]);
        StrategyData old = new StrategyData(3, 100, null, 0, null, now - 7200000, content);
        // A two-hour-old strategy, or one without content, falls back to the config's own pool.
        assertEquals(config.getPoolConfig(), StrategyCache.buildPoolConfig(context, config, old));
        assertEquals(config.getPoolConfig(), StrategyCache.buildPoolConfig(context, config, new StrategyData(3, 100, null, 0, null, now, null)));
        assertFalse(config.getPoolConfig().fromStrategy);
        assertNull(StrategyCache.buildPoolConfig(context, null, null));
    }
}
