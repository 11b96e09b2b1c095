package com.lannotix.ads;

/**
 * The app's distribution channels, one per key (e.g. "Store"), read from the app config:
 * Application/Channel/key is this build's channel, Application/DefaultChannel/key the one used when
 * it is empty.
 */
public class ChannelManager {

    private static final ChannelManager INSTANCE = new ChannelManager();

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public String getChannel(String key) {
        return ConfigManager.getString("", "Application", "Channel", key);
    }

    public String getDefaultChannel(String key) {
        return ConfigManager.getString("Default", "Application", "DefaultChannel", key);
    }
}
