package com.lannotix.ads;

public class Constants {

    /**
     * Default address of the ad strategy server: this machine. StrategyManager.setServerUrl points
     * the client elsewhere.
     */
    public static final String STRATEGY_SERVER_URL = "http://127.0.0.1:8080/strategy";
}
