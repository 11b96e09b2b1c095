/*
 * Keeps per-placement ad strategies in a process-wide map guarded by a lock, and mirrors them as
 * JSON files under the app's files directory so they survive restarts. loadStrategy checks the map
 * first, then falls back to the file, and puts a usable file entry back into the map. saveStrategy
 * writes the same JSON keys that loadStrategy reads. buildPoolConfig turns a stored strategy's
 * content array into a pool configuration, and otherwise returns the placement's default pool. App
 * key, version and channel are plain static fields set by setAppInfo and read back by the getters.
 */
package com.lannotix.ads;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyCache {
    /**
     * Age limit used by isExpired, in milliseconds: 7200000 ms is two hours. It is public and
     * non-final, so it can be changed at runtime.
     */
    public static int cacheExpireMs = 7200000;
    
    /**
     * Monitor held for every map access made by getCached and putCached.
     */
    private static final Object cache_lock = new Object();
    /**
     * Keyed by placement name, with one strategy per name.
     */
    private static Map<String, StrategyData> cache = new HashMap<>();

    /**
     * Returns null both for a null or empty name and for a name never stored, so callers can't
     * tell these cases apart.
     */
    public static StrategyData getCached(String name) {
        StrategyData result = null;
        if (null != name && name.length() > 0) {
            synchronized (cache_lock) {
                result = cache.get(name);
            }
        }

        return result;
    }

    /**
     * Stores only strategies with a nonzero id that are valid or server-bidding; anything else is
     * dropped without notice. strategy must be non-null, because it is read before the name check.
     * A later put for the same name replaces the earlier entry.
     */
    public static void putCached(String name, StrategyData strategy) {
        // 不缓存有问题的数据
        if (strategy.getStrategyId() != 0
                && (strategy.isValid() || strategy.isServerBidding()) && null != name
                && name.length() > 0) {
            synchronized (cache_lock) {
                cache.put(name, strategy);
            }
        }
    }

    private static String appKey = "";
    private static String appVersion = "";
    private static String channel = "";
    /**
     * Becomes true once the cache directory is known to exist. It stays false if mkdir fails, so
     * the next call tries again.
     */
    private static boolean dirReady = false;

    public static void setAppInfo(String key, String version, String channelId) {
        appKey = key;
        appVersion = version;
        channel = channelId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * Builds the directory path with runs of slashes collapsed by the regex, creates the directory
     * on first use, and names the file from the placement id through FileKeyUtil.toFileName.
     */
    private static File getCacheFile(Context context, String placementId) {
        final String path = (context.getFilesDir().getPath() + "/adserverstrategy/")
                .replaceAll("/+", "/");

        if (!dirReady) {
            File dir = new File(path);
            if (!dir.exists()) {
                dirReady = dir.mkdir();
            } else {
                dirReady = true;
            }
        }

        return new File(path, FileKeyUtil.toFileName(placementId));
    }

    /**
     * Returns null in these cases: an empty id, a missing file, bad JSON, or a strategy that is
     * neither valid nor server bidding. In the last case the parsed object is cleared before it is
     * dropped.
     */
    public static StrategyData loadStrategy(Context context, String placementId) {

        StrategyData strategy;

        if (placementId == null || placementId.length() == 0)
            return null;

        // When nothing has been cached yet, the size check skips the locked lookup.
        if (null != cache && cache.size() > 0) {
            strategy = getCached(placementId);
            if (null != strategy) {
                // 已经从内存中读到了
                return strategy;
            }
        }

        File f = getCacheFile(context, placementId);
        byte[] data = null;
        // Only an existing regular file is read; a directory at this path is treated as absent.
        if (f.isFile() && f.exists()) {
            data = FileUtil.readBytes(f, false);
        }

        String jsonText = null;
        if (null != data) {
            // The bytes are decoded with the platform default charset.
            jsonText = new String(data);
        }

        if (jsonText == null) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(jsonText);

            // Missing keys fall back to 0, false or null, so a file lacking some fields still
            // parses. The key names must match the ones saveStrategy writes.
            long waterfallTimeStamp = json.optLong("detailedwaterfall_ts", 0);
            long strategyTimeStamp = json.optLong("strategy_ts");
            int strategyId = json.optInt("strategy_id", 0);
            JSONArray concise = json.optJSONArray("concise_waterfall");
            JSONArray waterfall = json.optJSONArray("detailed_waterfall");
            JSONArray detailedAdcache = json.optJSONArray("content");
            long updateTs = json.optLong("strategy_update_ts");
            boolean isServerBidding = json.optBoolean("strategy_serverbidding_flag");

            strategy = new StrategyData(strategyId, strategyTimeStamp, concise,
                    waterfallTimeStamp, waterfall, updateTs, detailedAdcache);
            strategy.setServerBidding(isServerBidding);
            // A usable file entry is promoted into memory, so later loads for this id skip the
            // disk.
            if (strategy.isValid() || isServerBidding) {
                putCached(placementId, strategy);
                return strategy;
            }
            strategy.clear();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uses the same acceptance rule as putCached. An id of 0 or an unusable strategy is never
     * written, and any earlier file is left in place.
     */
    public static void saveStrategy(Context context, String placementId, StrategyData strategy) {
        int id = strategy.getStrategyId();
        if (id == 0 || (!strategy.isValid() && !strategy.isServerBidding())) {// 没有有效数据不保存
            return;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("strategy_id", id);
            json.put("strategy_ts", strategy.getStrategyTimestamp());

            JSONArray concise = strategy.getConciseWaterfall();
            // Empty arrays are omitted, and loadStrategy reads an absent key as null, so an empty
            // array comes back as null.
            if (concise != null && concise.length() > 0) {
                json.put("concise_waterfall", concise);
            }

            json.put("detailedwaterfall_ts", strategy.getWaterfallTimestamp());

            JSONArray waterfall = strategy.getDetailedWaterfall();
            if (waterfall != null && waterfall.length() > 0) {
                json.put("detailed_waterfall", waterfall);
            }

            json.put("strategy_update_ts", strategy.getUpdateTimestamp());
            json.put("strategy_serverbidding_flag", strategy.isServerBidding());

            JSONArray detailedAdcache = strategy.getContent();
            if (detailedAdcache != null && detailedAdcache.length() > 0) {
                json.put("content", detailedAdcache);
            }

            // The whole object replaces the file. Failures are printed and swallowed, so the
            // caller gets no signal.
            FileUtil.writeString(getCacheFile(context, placementId), json.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from config.getPoolConfig() with fromStrategy reset to false. It replaces that pool
     * only when a strategy (passed in, or loaded from the cache if null) has content that hasn't
     * expired. The content is wrapped as a "waterfall" key and converted to a map for the
     * PoolConfig constructor. Returns null only when config is null.
     */
    public static AdConfig.PoolConfig buildPoolConfig(Context context, AdConfig config, StrategyData strategy) {
        AdConfig.PoolConfig poolConfig = null;
        if (config == null) return poolConfig;
        poolConfig = config.getPoolConfig();
        poolConfig.fromStrategy = false;
        if (strategy == null) strategy = loadStrategy(context, config.getPlacementName());
        if (strategy != null && strategy.hasContent() && !strategy.isContentExpired()) {
            JSONObject json = new JSONObject();

            try {
                json.put("waterfall", strategy.getContent());

                Map<String, Object> map = JsonUtil.toMap(json);

                AdConfig.PoolConfig strategyConfig = new AdConfig.PoolConfig(map,
                        config.getPlacementName(), config.getVendorConfig());
                strategyConfig.fromStrategy = true;
                // For this one placement name, an analytics event records the first placement id
                // of the first ad in the first group, and how many ids that ad has.
                if (config.getPlacementName().equals("Interstitial_Strategy1")) {
                    Map<String, String> value = new HashMap<>();
                    value.put("placement_id", strategyConfig.getGroups().get(0).getAds().get(0).getPlacementIds()[0]);
                    value.put("placement_list_length", "" + strategyConfig.getGroups().get(0).getAds().get(0).getPlacementIds().length);
                    value.put("combine", strategyConfig.fromStrategy + "|" + strategyConfig.getGroups().get(0).getAds().get(0).getPlacementIds()[0]);
                    MobclickAgent.onEvent(context, "Create_Pool_Config", value);
                }
                poolConfig = strategyConfig;
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the default pool is kept, and for the same placement an exception
                // event reports the default pool's first placement id instead.
                if (config.getPlacementName().equals("Interstitial_Strategy1")) {
                    Map<String, String> value = new HashMap<>();
                    value.put("placement_id", poolConfig.getGroups().get(0).getAds().get(0).getPlacementIds()[0]);
                    value.put("placement_list_length", "" + poolConfig.getGroups().get(0).getAds().get(0).getPlacementIds().length);
                    value.put("combine", poolConfig.fromStrategy + "|" + poolConfig.getGroups().get(0).getAds().get(0).getPlacementIds()[0]);
                    MobclickAgent.onEvent(context, "Create_Pool_Config_Exception", value);
                }
            }

        }

        return poolConfig;
    }

    /**
     * Lower-cases name and appends a suffix for the type. For example, ("Home", 2) gives
     * "homeinterstitial", and any type outside 1 to 5 gets "unknown" appended. name must be
     * non-null.
     */
    public static String buildPlacementKey(String name, int type) {
        name = name.toLowerCase();

        switch (type) {
            case 1:
                name += "banner";
                break;

            case 2:
                name += "interstitial";
                break;

            case 3:
                name += "native";
                break;

            case 4:
                name += "splash";
                break;

            case 5:
                name += "rewardedvideo";
                break;

            default:
                name += "unknown";
                break;
        }

        return name;

    }

    /**
     * True once at least cacheExpireMs has passed since lastUpdate. With the default, a lastUpdate
     * 7200000 ms ago counts as expired and one 7199999 ms ago does not. A lastUpdate in the future
     * is never expired.
     */
    static boolean isExpired(long lastUpdate) {
        return (System.currentTimeMillis() - lastUpdate) >= cacheExpireMs;
    }
}
