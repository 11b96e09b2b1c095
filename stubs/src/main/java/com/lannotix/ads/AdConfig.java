// Stand-in for the ad SDK's placement config (AdConfig), which cannot be had: one placement's
// strategy settings, its vendor and its ad pool (groups of ads, each with its placement ids).
package com.lannotix.ads;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdConfig {

    private final String placementName;
    private final String strategyKey;
    private final String strategyId;
    private final int strategyTimeout;
    private final VendorConfig vendorConfig;
    private final PoolConfig poolConfig;

    /** pool is the placement's own pool: {"waterfall": [{"ads": [{"placement_ids": [...]}]}]}. */
    public AdConfig(String placementName, String strategyKey, String strategyId, int strategyTimeout,
                    VendorConfig vendorConfig, Map<String, Object> pool) {
        this.placementName = placementName;
        this.strategyKey = strategyKey;
        this.strategyId = strategyId;
        this.strategyTimeout = strategyTimeout;
        this.vendorConfig = vendorConfig;
        this.poolConfig = new PoolConfig(pool, placementName, vendorConfig);
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getStrategyKey() {
        return strategyKey;
    }

    public String getStrategyId() {
        return strategyId;
    }

    /** Milliseconds; negative when the config sets none. */
    public int getStrategyTimeout() {
        return strategyTimeout;
    }

    public VendorConfig getVendorConfig() {
        return vendorConfig;
    }

    public PoolConfig getPoolConfig() {
        return poolConfig;
    }

    public static class VendorConfig {
        private final String vendorName;
        private final boolean preloadEnabled;

        public VendorConfig(String vendorName, boolean preloadEnabled) {
            this.vendorName = vendorName;
            this.preloadEnabled = preloadEnabled;
        }

        public String getVendorName() {
            return vendorName;
        }

        public boolean isPreloadEnabled() {
            return preloadEnabled;
        }
    }

    public static class PoolConfig {
        /** True when the pool was built from a strategy's stored content. */
        public boolean fromStrategy;
        private final List<Group> groups = new ArrayList<>();
        private final String placementName;
        private final VendorConfig vendorConfig;
        private PlacementAd serverAd;

        @SuppressWarnings("unchecked")
        public PoolConfig(Map<String, Object> map, String placementName, VendorConfig vendorConfig) {
            this.placementName = placementName;
            this.vendorConfig = vendorConfig;
            if (map == null || map.get("waterfall") == null) return;
            for (Object group : (List<Object>) map.get("waterfall")) {
                List<Ad> ads = new ArrayList<>();
                for (Object ad : (List<Object>) ((Map<String, Object>) group).get("ads")) {
                    List<Object> ids = (List<Object>) ((Map<String, Object>) ad).get("placement_ids");
                    ads.add(new Ad(ids.toArray(new String[0])));
                }
                groups.add(new Group(ads));
            }
        }

        public List<Group> getGroups() {
            return groups;
        }

        public String getPlacementName() {
            return placementName;
        }

        /** Drops the server ad of a previous request. */
        public void reset() {
            serverAd = null;
        }

        public void setServerAd(PlacementAd ad) {
            serverAd = ad;
        }

        public PlacementAd getServerAd() {
            return serverAd;
        }

        public boolean hasStrategyAds() {
            return serverAd != null || (fromStrategy && !groups.isEmpty());
        }
    }

    public static class Group {
        private final List<Ad> ads;

        Group(List<Ad> ads) {
            this.ads = ads;
        }

        public List<Ad> getAds() {
            return ads;
        }
    }

    public static class Ad {
        private final String[] placementIds;

        Ad(String[] placementIds) {
            this.placementIds = placementIds;
        }

        public String[] getPlacementIds() {
            return placementIds;
        }
    }
}
