/*
 * Holds, as package-private final fields, what AdRequestBuilder.build copies into a request. The
 * strategy id and timestamps go to the request's top level, the app and device strings go to its
 * device block, and config supplies the strategy key and placement name.
 */
package com.lannotix.ads;

import android.content.Context;

/**
 * What one ad strategy request tells the server: the locally held strategy's timestamps and id,
 * the device, and the placement's config.
 */
public class AdRequestParams {

    final Context context;
    final long waterfallTimestamp;
    final int strategyId;
    final long strategyTimestamp;
    final String appVersion;
    final String osVersion;
    final String deviceModel;
    final String language;
    final String country;
    final String timeZone;
    final AdConfig config;

    /**
     * Stores each argument as given, with no checks, so nulls pass straight into the fields that
     * build copies.
     */
    public AdRequestParams(Context context, long waterfallTimestamp, int strategyId, long strategyTimestamp,
                           String appVersion, String osVersion, String deviceModel, String language,
                           String country, String timeZone, AdConfig config) {
        this.context = context;
        this.waterfallTimestamp = waterfallTimestamp;
        this.strategyId = strategyId;
        this.strategyTimestamp = strategyTimestamp;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.deviceModel = deviceModel;
        this.language = language;
        this.country = country;
        this.timeZone = timeZone;
        this.config = config;
    }
}
