/*
 * Runs one placement's strategy round trip. requestStrategy posts a JSON ad request to the
 * strategy server, and the flag in the response picks a path: save a first strategy, refresh or
 * reuse the cached one, or apply a server waterfall, fetching details through RemoteConfigFetcher
 * or loading ads through WaterfallLoader. Results are reported through onFinished, which acts only
 * while the state is RUNNING, so the first completion wins and later ones are ignored. Each
 * applied or changed strategy is written to StrategyCache in memory and on disk, and then the pool
 * config is rebuilt. Set a callback before requesting, and call release or destroy to cancel
 * pending work.
 */
package com.lannotix.ads;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ad.adcaffe.Model.AdRequest;
import com.ad.adcaffe.Model.AdResponse;
import com.ad.adcaffe.Model.AdServerStrategyResponse;
import com.ad.adcaffe.Model.ResponseImp;
import com.ad.adcaffe.Model.StrategyWaterfall;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.welvanor.common.connection.httplib.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyManager {
    protected AdConfig adConfig;          // 原始 AdConfig
    protected Context context;

    private int timeoutMs = 10000;    // 请求策略服务的超时时间
    private boolean hasServerTimeout; // 是否使用了配置中的超时时间
    /**
     * Zero means not yet resolved. getStrategyId and onFinished fill it from the held strategy or
     * from the config's id string.
     */
    private int strategyId = 0;
    /**
     * requestStrategy sets RUNNING, onFinished and release set IDLE, and destroy sets DESTROYED.
     * Only RUNNING lets onFinished deliver a result.
     */
    private StrategyStatus.Status state;
    private HttpTask httpRequest;
    private StrategyCallback callback;
    private static String serverUrl = Constants.STRATEGY_SERVER_URL;
    private AdConfig.PoolConfig poolConfig;
    private StrategyData strategy;
    private WaterfallLoader waterfallLoader;
    private RemoteConfigFetcher remoteFetcher;
    /**
     * Recorded right after the request starts. A later remote waterfall fetch gets only the part
     * of timeoutMs still left, measured from this time.
     */
    private long requestTime;
    /**
     * Flag from the last response. onFinished attaches the server ad to the pool only when this is
     * nonzero.
     */
    private int strategyFlag;
    private JSONObject requestJson;
    private String bid;
    /**
     * Passed to the callback as isHit.
     */
    private boolean strategyHit;
    private PlacementAd selectedAd;
    /**
     * Snapshot of adConfig taken at request time. The response handlers read this field, so a
     * setConfig during a request doesn't change which placement they save to.
     */
    private AdConfig config;

    public static void setServerUrl(String serverUrl) {
        StrategyManager.serverUrl = serverUrl;
    }

    static String getServerUrl() {
        return serverUrl;
    }

    public StrategyManager(Context context, AdConfig adConfig) {
        this.context = context;
        this.state = StrategyStatus.Status.IDLE;
        httpRequest = null;

        setConfig(adConfig);
        loadStrategyCache();
    }

    public String getBid() {
        return bid;
    }

    /**
     * Parses the config's id string on first use, which throws NumberFormatException if the string
     * isn't numeric. A value already set by onFinished is returned as is.
     */
    public int getStrategyId() {
        if(strategyId==0) strategyId = Integer.parseInt(adConfig.getStrategyId());
        return strategyId;
    }

    public boolean isServerBidding() {
        return strategy == null ? false : strategy.isServerBidding();
    }

    /**
     * A non-negative server timeout always wins and sets hasServerTimeout. If a later config has
     * no timeout, the value goes back to 10000 ms only when the previous one came from the server,
     * so a value from setTimeout survives. A null config changes nothing.
     */
    public void setConfig(AdConfig adConfig) {
        this.adConfig = adConfig;
        if (null != this.adConfig) {
            int timeout = this.adConfig.getStrategyTimeout(); // 后台设置了服务器的超时时间
            if (timeout >= 0) {
                timeoutMs = timeout;
                hasServerTimeout = true;
            } else if (hasServerTimeout) {
                timeoutMs = 10000;
            }
        }
    }

    public AdConfig.PoolConfig getPoolConfig() {
        if (poolConfig == null) loadPoolConfig();
        return poolConfig;
    }

    /**
     * Sets strategyHit from whether a pool existed before this rebuild. It then rebuilds the pool
     * from the held strategy, or from the cache when no strategy is held.
     */
    private void loadPoolConfig() {
        strategyHit = this.poolConfig != null;
        poolConfig = StrategyCache.buildPoolConfig(context, adConfig, strategy);
    }

    /**
     * Runs once from the constructor, so adConfig must be non-null there; its placement name is
     * read here.
     */
    private void loadStrategyCache() {
        if (strategy == null) {
            strategy = StrategyCache.loadStrategy(context, adConfig.getPlacementName());
        }
    }

    /**
     * 设置策略服务超时时间，用这个次级，后台的会覆盖业务方的
     */
    public void setTimeout(int timeoutMillisecond) {
        // Ignored when the config carries its own timeout or the value is negative. Clearing
        // hasServerTimeout stops a later setConfig without a server timeout from resetting this
        // value to 10000.
        if (this.adConfig.getStrategyTimeout() < 0 && timeoutMillisecond >= 0) {
            timeoutMs = timeoutMillisecond;
            hasServerTimeout = false;
        }
    }

    /**
     * 请求结束需要释放这些
     */
    public void release() {
        if (null != httpRequest) {
            httpRequest.cancel();
            httpRequest = null;
        }

        if (null != waterfallLoader) {
            waterfallLoader.cancel();
            waterfallLoader = null;
        }

        if (null != remoteFetcher) {
            remoteFetcher.cancel();
            remoteFetcher = null;
        }

        // Back in IDLE, any completion still in flight becomes a no-op in onFinished.
        this.state = StrategyStatus.Status.IDLE;
    }

    public boolean isRunning() {
        return this.state == StrategyStatus.Status.RUNNING;
    }

    public void setCallback(StrategyCallback callback) {
        this.callback = callback;
    }

    public void requestStrategy() {

        // A second call while a request is in flight is ignored.
        if (this.state == StrategyStatus.Status.RUNNING) {
            return;
        }

        strategyHit = false;
        this.bid = null;

        // With no config or no key, the state is still IDLE here, so the finishWithoutAd below
        // returns inside onFinished without reaching the callback.
        if (this.adConfig == null || this.adConfig.getStrategyKey() == null || this.adConfig.getStrategyKey().length() == 0) {
            // 请求条件都不完整
            finishWithoutAd();
            return;
        }

        this.state = StrategyStatus.Status.RUNNING;

        if (null != this.httpRequest) {
            this.httpRequest.cancel();
            this.httpRequest = null;
        }
        if (timeoutMs == 0) {// 超时时间为0时不请求策略服务
            finishWithoutAd();
            return;
        }
        // Cleared first so that a build failure below sends no body left from an earlier request.
        requestJson = null;
        try {
            config = adConfig;
            // Sends the held strategy's waterfall timestamp, id and strategy timestamp, or zeros
            // when no strategy is held.
            final AdRequestParams params = new AdRequestParams(context, strategy == null ? 0 : strategy.getWaterfallTimestamp(), strategy == null ? 0 : strategy.getStrategyId(), strategy == null ? 0 : strategy.getStrategyTimestamp(),
                    DeviceInfo.getAppVersion(context), DeviceInfo.getOsVersion(), DeviceInfo.getDeviceModel(), DeviceInfo.getLanguage(), DeviceInfo.getCountry(), DeviceInfo.getTimeZone(), config);

            AdRequest request = AdRequestBuilder.build(context, params);
            // If building fails before this line, bid stays null, and onFinished later assigns a
            // random UUID.
            bid = request.bid;
            Gson gson = new Gson();
            requestJson = new JSONObject(gson.toJson(request, AdRequest.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached with a null body only when building failed. The state is already RUNNING, so the
        // current pool is reported.
        if (!hasRequestBody()) {
            finishWithoutAd();
            return;
        }
        this.httpRequest = new HttpTask(serverUrl, HttpRequest.HttpMethod.POST);

        this.httpRequest.setBody(requestJson.toString());

        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");

        if (!headers.isEmpty()) {
            this.httpRequest.setHeaders(headers);
        }

        // The same budget applies to both the connect and the read timeout.
        this.httpRequest.setConnectTimeout(timeoutMs).setReadTimeout(timeoutMs);

        this.httpRequest.setListener(new HttpTask.HttpCallback() {

            @Override
            public void onCompleted(HttpTask request) {
                if (request.isSucceeded()) {
                    // HTTP 304 (Not Modified) skips parsing and finishes with the current strategy
                    // and pool.
                    if (StrategyManager.this.httpRequest.getResponseCode() == 304) {
                        finishWithoutAd();
                    } else {


                        Gson gson = new Gson();
                        AdServerStrategyResponse strategyResponse;

                        try {
                            strategyResponse = gson.fromJson(request.getBodyString(), AdServerStrategyResponse.class);
                        } catch (Exception e) {
                            finishWithoutAd();
                            // 请求成功，解析返回数据失败
                            return;
                        }

                        if (strategyResponse == null) {
                            finishWithoutAd();
                        } else {
                            // The ad is bound before the strategy is applied, so selectedAd is
                            // ready when loadWaterfallAds or onFinished reads it.
                            bindAdFromResponse(strategyResponse);
                            applyStrategy(strategyResponse);
                        }
                    }

                } else {
                    finishWithoutAd();
                    DebugLog.print("ge-strategy cube connection failed");
                }
            }

            @Override
            public void onFailed(HttpTask request, AdError error) {
                DebugLog.log("AdServerStrategy",
                        "fetch remote config error : "
                                + error.getMessage());

                // 请求失败，拿本地缓存的来找广告
                finishWithoutAd();
                DebugLog.print("ge-strategy cube connection failed");
            }
        });

        this.httpRequest.start(CloudConfig.getInstance().getHandler());

        // requestTime is set after start(), so it also marks the start of the budget used for a
        // remote fetch.
        this.requestTime = System.currentTimeMillis();
    }

    /**
     * Flag 0 saves a first strategy and loads ads, 1 refreshes or reuses the cached strategy, and
     * 2 applies the server's waterfall. Any other value takes no action here.
     */
    private void applyStrategy(@NonNull AdServerStrategyResponse strategyResponse) {

        AdServerStrategyResponse.StrategyBean strategyBean = strategyResponse.getStrategy();

        if (strategyBean == null) {
            finishWithoutAd();
            return;
        }

        strategyFlag = strategyBean.getFlag();
        int strategyId = strategyBean.getStrategy_id();
        long strategyTimeStamp = strategyBean.getStrategy_ts();
        String waterfall = strategyBean.getWaterfall();
        long waterfallTimeStamp = strategyResponse.getWaterfall_ts();
        int refreshConfig = strategyResponse.getRefresh_config();

        switch (strategyFlag) {

            case 0:
                saveNewStrategy(strategyId, strategyTimeStamp, waterfallTimeStamp);
                break;
            case 1:
                handleRefresh(strategyResponse, waterfallTimeStamp);
                break;
            case 2:
                applyWaterfall(waterfall, strategyId, strategyTimeStamp, waterfallTimeStamp, refreshConfig);
                break;
        }
    }

    /**
     * Acts only when no strategy is held. It creates an empty strategy stamped with the current
     * time, marks it applied, writes it to disk and memory, and rebuilds the pool. StrategyCache
     * skips id 0 and unusable data, so those writes may store nothing. Ads are loaded either way.
     */
    private void saveNewStrategy(int strategyId, long strategyTimeStamp,
                                 long waterfallTimeStamp) {
        // 同一 placmentid 第一次请求
        if (this.strategy == null) {
            this.strategy = new StrategyData(strategyId, strategyTimeStamp, null,
                    waterfallTimeStamp, null, (System.currentTimeMillis()), null);
            this.strategy.markApplied();
            StrategyCache.saveStrategy(context, this.config.getPlacementName(), this.strategy);
            StrategyCache.putCached(this.config.getPlacementName(), this.strategy);
            loadPoolConfig();

        }
        // 拉取预填充广告并去广告
        loadWaterfallAds();
    }

    /**
     * True when the JSON can't be parsed, is empty, or no entry lists any vendor id. For example,
     * two entries with empty id lists give true, while one entry with a single id gives false.
     */
    private boolean hasNoVendors(String waterfall) {
        StrategyWaterfall[] waterfallArray = parseWaterfalls(waterfall);
        if (waterfallArray == null || waterfallArray.length <= 0) {
            return true;
        }
        for (StrategyWaterfall w : waterfallArray) {
            if (!w.getVendorIds().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Apply strategy with server-provided waterfall
     */
    private void applyWaterfall(String waterfall, int strategyId,
                                long strategyTimeStamp, long waterfallTimeStamp, int refreshConfig) {

        final JSONArray concise = parseJsonArray(waterfall);

        // Without vendors, the concise list becomes a fresh strategy and ads are loaded. With
        // vendors, either a detailed waterfall is fetched (refresh requested and a nonzero id) or
        // the concise list is written into the held strategy.
        if (hasNoVendors(waterfall)) {
            strategy = new StrategyData(strategyId, strategyTimeStamp, concise,
                    0, null, (System.currentTimeMillis()), null);
            strategy.markApplied();
            strategy.markApplied();
            StrategyCache.saveStrategy(context, this.config.getPlacementName(), strategy);
            StrategyCache.putCached(this.config.getPlacementName(), strategy);
            loadPoolConfig();
            loadWaterfallAds();
        } else {
            if (refreshConfig == 1 && strategyId != 0) {
                this.remoteFetcher = new RemoteConfigFetcher(this.config.getPlacementName(),
                        strategyId, new RemoteConfigFetcher.FetchCallback() {

                    @Override
                    public void onFetched(AdError error, JSONArray detailedWaterfall) {

                        // Saved only when the fetch succeeded and the strategy timestamp is
                        // nonzero. The callback finishes in every case.
                        if (error == null && detailedWaterfall != null && strategyTimeStamp != 0) {
                            saveWaterfall(detailedWaterfall, strategyId, strategyTimeStamp, concise, waterfallTimeStamp);
                        }

                        // 拉取配置后找广告
                        finishWithoutAd();
                    }
                });

                // Gives the fetch what is left of the budget. For example, timeoutMs 10000 with
                // 3000 ms already spent leaves 7000. -1 is passed when timeoutMs is not positive.
                long fetchTimeout = -1;
                if (timeoutMs > 0) {
                    fetchTimeout = timeoutMs
                            - (System.currentTimeMillis() - requestTime);
                    if (fetchTimeout <= 0) {
                        // 超时了, 直接找广告
                        finishWithoutAd();
                        DebugLog.print("ge-strategy-service time out");
                        return;
                    }
                }
                this.remoteFetcher.fetch((int) fetchTimeout); // fetch

            } else {
                // No refresh is needed, so the concise list replaces the held one and is stored.
                // With no held strategy, only the finish happens.
                if (strategy != null) strategy.markUpdated();
                updateWaterfall(strategyId, concise);
                finishWithoutAd();
            }
        }

    }

    /**
     * Save a new WP server set to this placement
     */
    private void saveWaterfall(JSONArray waterfall, int strategyId,
                               long strategyTimeStamp, JSONArray concise, long waterfallTimeStamp) {
        // Replaces the held strategy only when the new set is valid; otherwise the held one is
        // left untouched and nothing is stored.
        StrategyData newSet = new StrategyData(strategyId, strategyTimeStamp,
                concise, waterfallTimeStamp, waterfall, (System.currentTimeMillis()), null);

        if (newSet.isValid()) {
            this.strategy = newSet;
            this.strategy.markUpdated();

            // 保存新的 waterfall 设置
            StrategyCache.saveStrategy(this.context, this.config.getPlacementName(),
                    this.strategy);
            StrategyCache.putCached(this.config.getPlacementName(), strategy);
            loadPoolConfig();
        }
    }

    /**
     * Update wp server waterfall
     */
    private void updateWaterfall(int strategyId, JSONArray waterfall) {
        // Updates the update time, id and concise list on the held strategy, stores it to file and
        // memory, then rebuilds the pool. Does nothing when no strategy is held.
        if (this.strategy != null) {
            this.strategy.setUpdateTimestamp((System.currentTimeMillis()));
            this.strategy.setStrategyId(strategyId);
            this.strategy.setConciseWaterfall(waterfall);

            // update to storage
            StrategyCache.saveStrategy(this.context, this.config.getPlacementName(),
                    this.strategy);
            StrategyCache.putCached(this.config.getPlacementName(), strategy);
            loadPoolConfig();
        }
    }

    /**
     * Without a held strategy, the current pool is reported. A strategy that isn't outdated is
     * marked updated and then either refreshed through RemoteConfigFetcher (refresh_config 1) or
     * used as is. An outdated strategy goes straight to loadWaterfallAds.
     */
    private void handleRefresh(@NonNull AdServerStrategyResponse strategyResponse, long waterfallTimeStamp) {
        // 需要服务器的最新策略,但是本地没有缓存策略数据
        // 直接经过策略服务返回正常广告请求流程

        if (this.strategy == null) {
            finishWithoutAd();
            return;
        }

        // 本地的策略数据还在有效期内,则继续请求广告
        if (!this.strategy.isOutdated()) {
            this.strategy.markUpdated();
            if (strategyResponse.getRefresh_config() == 1) {
                // 需要刷新 waterfall 设置数据

                this.remoteFetcher = new RemoteConfigFetcher(this.config.getPlacementName(),
                        this.strategy.getStrategyId(), new RemoteConfigFetcher.FetchCallback() {

                    // fetch remote callback
                    @Override
                    public void onFetched(AdError error, JSONArray detailedWaterfall) {

                        if (error == null && detailedWaterfall != null) {
                            // 更新请求到的 waterfall 设置
                            updateWaterfallAt(waterfallTimeStamp, detailedWaterfall);
                        }

                        // 继续找广告
                        finishWithoutAd();
                    }
                });

                // Same remaining-budget rule as in applyWaterfall, measured from requestTime.
                long fetchTimeout = -1;

                if (timeoutMs > 0) {
                    fetchTimeout = timeoutMs
                            - (System.currentTimeMillis() - requestTime);

                    if (fetchTimeout <= 0) {
                        // On timeout, the pool is rebuilt only if it is missing or has no groups,
                        // and then reported.
                        if (this.poolConfig == null || this.poolConfig.getGroups().isEmpty()) {
                            loadPoolConfig();
                        }   // 超时, 直接走原始逻辑
                        finishWithoutAd();
                        DebugLog.print("ge-strategy-service time out");
                        return;
                    }
                }
                this.remoteFetcher.fetch((int) fetchTimeout); // fetch
            } else {
                // 使用本地存储,本地存储没有加载就直接加载一下
                if (this.poolConfig == null || this.poolConfig.getGroups().isEmpty()) {
                    loadPoolConfig();
                }
                // 无需刷新配置数据,直接使用当前配置
                finishWithoutAd();
            }
        } else {
            loadWaterfallAds();
        }
    }

    /**
     * Returns null instead of throwing on malformed JSON. Gson also yields null for null or empty
     * input.
     */
    private StrategyWaterfall[] parseWaterfalls(String json) {
        Gson gson = new Gson();
        StrategyWaterfall[] value;
        try {
            value = gson.fromJson(json, StrategyWaterfall[].class);
        } catch (Exception e) {
            e.printStackTrace();
            value = null;
        }
        return value;
    }

    /**
     * Returns null for malformed or null input, so the concise list stored by the callers may be
     * null.
     */
    private JSONArray parseJsonArray(String json) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
        } catch (Exception e) {
            e.printStackTrace();
            jsonArray = null;
        }
        return jsonArray;
    }

    /**
     * Fill ads from configuration
     */
    private void loadWaterfallAds() {
        // Needs a held strategy, since it is marked applied first. The pool is reset, or created
        // empty from the config if missing. Without a server-selected ad the run ends there.
        // Otherwise a WaterfallLoader is built for that ad, preloading first when its config
        // allows, and its result goes to onFinished.
        this.strategy.markApplied();
        this.strategyHit = true;
        if (this.poolConfig == null) {
            this.poolConfig = new AdConfig.PoolConfig(null,
                    this.adConfig.getPlacementName(), this.adConfig.getVendorConfig());
            this.poolConfig.reset();
        } else {
            this.poolConfig.reset();
        }

        if (this.selectedAd == null) {
            finishWithoutAd();
            return;
        }

        // Cancels any earlier loader so only one loader's callback can arrive.
        if (waterfallLoader != null) {
            waterfallLoader.cancel();
            waterfallLoader = null;
        }

        waterfallLoader = WaterfallLoader.create(context, this.selectedAd);
        if (waterfallLoader == null) {
            finishWithoutAd();
            return;
        }

        waterfallLoader.setCallback(new WaterfallLoader.WaterfallCallback() {
            @Override
            public void onLoaded(WaterfallLoader waterfallLoader, List<AdItem> waterfall, AdError error) {
                onFinished(error, waterfall);
            }
        });

        if (waterfallLoader.getConfig().isPreloadEnabled()) {
            waterfallLoader.setPreloadListener(new WaterfallListener() {
                @Override
                public void onPreloaded(double value) {
                    // The full load starts once the preload reports; the preloaded value is not
                    // used here.
                    waterfallLoader.load();
                }

                @Override
                public void onError(AdError error) {
                    onFinished(error, null);
                }
            });

            waterfallLoader.preload();

        } else {
            waterfallLoader.load();
        }
    }

    /**
     * Update WP ad waterfall with overriding the old ones
     */
    private void updateWaterfallAt(long waterfallTimeStamp, JSONArray waterfall) {
        // Overwrites the held strategy's detailed waterfall and its timestamp, stamps the update
        // time, stores to file and memory, and rebuilds the pool.
        if (this.strategy != null) {
            this.strategy.setUpdateTimestamp((System.currentTimeMillis()));
            this.strategy.setWaterfallTimestamp(waterfallTimeStamp);
            this.strategy.setDetailedWaterfall(waterfall);

            // update to storage
            StrategyCache.saveStrategy(this.context, this.config.getPlacementName(),
                    this.strategy);
            StrategyCache.putCached(this.config.getPlacementName(), strategy);
            loadPoolConfig();
        }
    }

    private boolean hasRequestBody() {
        return requestJson != null;
    }

    private void bindAdFromResponse(AdServerStrategyResponse strategyResponse) {
        // Cleared first, so a response without an ad leaves no ad from an earlier request.
        this.selectedAd = null;

        AdResponse adResponse = strategyResponse.getAdResp();

        // A response with no impression, or an impression with no ad, is no fill.
        if (adResponse != null && !adResponse.getImp().isEmpty() && !adResponse.getImp().get(0).getAds().isEmpty()) {
            // Uses only the first impression and its first ad. That ad is cached through
            // AdRequestBuilder with the response id, then wrapped as a PlacementAd priced from it,
            // with the vendor resolved from the config's vendor name.
            ResponseImp responseImp = adResponse.getImp().get(0);
            AdRequestBuilder.cacheAd(responseImp.getPlacementid(),
                    responseImp.getAds().get(0), adResponse.getId());

            selectedAd = PlacementAd.create(AdRequestBuilder.resolveVendor(this.config.getVendorConfig().getVendorName()),
                    this.config.getPlacementName(), (float) responseImp.getAds().get(0).getPrice(), this.config.getVendorConfig(), responseImp.getPlacementid());


        }
    }

    public PlacementAd getSelectedAd() {
        return this.selectedAd;
    }

    private void finishWithoutAd() {
        onFinished(null, null);
    }

    /**
     * Runs once per request: a non-RUNNING state returns at once, and IDLE is set before any other
     * step, so repeat calls stop there. Ensures a pool and a bid exist, attaches the server ad
     * when one was selected and the flag is nonzero, and counts a hit when the pool has strategy
     * ads. Any Throwable, including one from the callback, is swallowed.
     */
    private void onFinished(AdError error, List<AdItem> waterfall) {
        try {
            if (this.state != StrategyStatus.Status.RUNNING) {
                // 不允许再有调用
                return;
            }

            this.state = StrategyStatus.Status.IDLE;
            if (this.poolConfig == null) loadPoolConfig();

            if (this.bid == null)
                this.bid = UUID.randomUUID().toString();

            if (selectedAd != null && strategyFlag != 0) {
                this.poolConfig.setServerAd(selectedAd);
                this.strategyHit = true;
            } else if (this.poolConfig.hasStrategyAds()) {
                this.strategyHit = true;
            }

            // For this one placement, an analytics event reports In_Strategy or Not_In_Strategy
            // with the first placement id details. Any failure while building the event reports
            // Exception_In_Strategy instead.
            if (poolConfig.getPlacementName().equals("Interstitial_Strategy1")) {
                try {
                    if (strategy != null && strategy.getStrategyId() != 0 && (poolConfig.fromStrategy || isServerBidding())) {

                        this.strategyId = strategy.getStrategyId();
                        Map<String, String> value = new HashMap<>();
                        value.put("strategy_id", "" + this.strategyId);
                        value.put("placement_id", poolConfig.getGroups().get(0).getAds().get(0).getPlacementIds()[0]);
                        value.put("placement_list_length", "" + poolConfig.getGroups().get(0).getAds().get(0).getPlacementIds().length);
                        value.put("is_from_strategy", "" + poolConfig.fromStrategy);
                        value.put("combine", poolConfig.fromStrategy + "|" + poolConfig.getGroups().get(0).getAds().get(0).getPlacementIds()[0]);
                        value.put("server_bidding", "" + isServerBidding());
                        MobclickAgent.onEvent(context, "In_Strategy", value);

                    } else {
                        this.strategyId = Integer.parseInt(adConfig.getStrategyId());

                        Map<String, String> value = new HashMap<>();
                        value.put("strategy_id", "" + this.strategyId);
                        value.put("placement_id", poolConfig.getGroups().get(0).getAds().get(0).getPlacementIds()[0]);
                        value.put("placement_list_length", "" + poolConfig.getGroups().get(0).getAds().get(0).getPlacementIds().length);
                        value.put("is_from_strategy", "" + poolConfig.fromStrategy);
                        value.put("server_bidding", "" + isServerBidding());
                        value.put("combine", poolConfig.fromStrategy + "|" + poolConfig.getGroups().get(0).getAds().get(0).getPlacementIds()[0]);

                        MobclickAgent.onEvent(context, "Not_In_Strategy", value);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Map<String, String> value = new HashMap<>();
                    value.put("id", "" + this.strategyId);
                    MobclickAgent.onEvent(context, "Exception_In_Strategy", value);
                }
            } else {
                // The strategy id comes from the held strategy when the pool came from a strategy
                // or server bidding is on; otherwise it is parsed from the config's id string.
                if (strategy != null && strategy.getStrategyId() != 0 && (poolConfig.fromStrategy || isServerBidding())) {

                    this.strategyId = strategy.getStrategyId();
                } else {
                    this.strategyId = Integer.parseInt(adConfig.getStrategyId());
                }
            }

            this.callback.onResult(this.strategyHit, error, waterfall);
        } catch (Throwable ignored) {
        }
    }


    /**
     * Cancels pending work and drops the callback. DESTROYED is not RUNNING, so onFinished
     * delivers nothing for work still in flight.
     */
    public void destroy() {
        release();
        this.callback = null;
        this.state = StrategyStatus.Status.DESTROYED;
    }

    /**
     * isHit is the strategyHit value. items is the waterfall from WaterfallLoader, and null when
     * the run ended without one.
     */
    public interface StrategyCallback {
        void onResult(boolean isHit, AdError error, List<AdItem> items);
    }
}
