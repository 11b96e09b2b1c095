// Stand-in for the ad server's strategy answer model (com.ad.adcaffe.Model.AdServerStrategyResponse),
// which cannot be had: the Gson fields StrategyManager reads.
package com.ad.adcaffe.Model;

public class AdServerStrategyResponse {

    private StrategyBean strategy;
    private long waterfall_ts;
    private int refresh_config;
    private AdResponse adResp;

    public StrategyBean getStrategy() {
        return strategy;
    }

    public long getWaterfall_ts() {
        return waterfall_ts;
    }

    public int getRefresh_config() {
        return refresh_config;
    }

    public AdResponse getAdResp() {
        return adResp;
    }

    public static class StrategyBean {
        /** 0 new strategy, 1 refresh the local one, 2 waterfall given. */
        private int flag;
        private int strategy_id;
        private long strategy_ts;
        /** The concise waterfall as a JSON array text. */
        private String waterfall;

        public int getFlag() {
            return flag;
        }

        public int getStrategy_id() {
            return strategy_id;
        }

        public long getStrategy_ts() {
            return strategy_ts;
        }

        public String getWaterfall() {
            return waterfall;
        }
    }
}
