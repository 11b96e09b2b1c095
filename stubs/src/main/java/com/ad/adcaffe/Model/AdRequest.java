// Stand-in for the ad server's request model (com.ad.adcaffe.Model.AdRequest), which cannot be had:
// the body StrategyManager posts to the strategy server, serialized by Gson.
package com.ad.adcaffe.Model;

public class AdRequest {

    /** Id of this request; the server's answer refers to it. */
    public String bid;
    public String strategy_key;
    public String placement;
    public int strategy_id;
    public long strategy_ts;
    public long waterfall_ts;
    public Device device;

    public static class Device {
        public String package_name;
        public String app_version;
        public String os_version;
        public String model;
        public String language;
        public String country;
        public String timezone;
    }
}
