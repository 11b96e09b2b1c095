// Stand-in for the ad SDK's preload listener (WaterfallListener), which cannot be had.
package com.lannotix.ads;

public interface WaterfallListener {

    /** value is the price of the preloaded ad. */
    void onPreloaded(double value);

    void onError(AdError error);
}
