/*
 * Lets other processes drive a single AnalyticsSdk through ContentProvider.call; the data methods
 * do nothing, so call is the only channel. The first call of any kind builds the instance. The
 * enable flag passed to the constructor is taken from EXTRA_ENABLE_FLURRY only when that first
 * call is METHOD_ENABLE_FLURRY, and is true otherwise. After that, the method string picks start,
 * stop, event logging or the second start/stop pair. Because call is synchronized, construction
 * and every command run one at a time.
 */
package com.welvanor.common.analytics;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lannotix.ads.AnalyticsSdk;

import java.util.Map;

public class AnalyticsProvider extends ContentProvider {

    private AnalyticsSdk analytics;

    /**
     * Set once, under the call lock; after it is set, the constructor flag can no longer change
     * for the life of the provider.
     */
    private boolean initialized = false;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!initialized) {
            boolean enableFlurry = true;
            if ("METHOD_ENABLE_FLURRY".equals(method)) {
                enableFlurry = extras.getBoolean("EXTRA_ENABLE_FLURRY", true);
            }
            analytics = new AnalyticsSdk(getContext(), enableFlurry);
            initialized = true;
        }

        if ("METHOD_START".equals(method)) {
            analytics.start(getContext());
        } else if ("METHOD_STOP".equals(method)) {
            analytics.stop();
        } else if ("METHOD_LOG_EVENT".equals(method)) {
            String eventId = extras.getString("EXTRA_EVENT_ID");
            // The entry must be a Serializable Map and is used raw; a missing entry gives null,
            // which is passed on to logEvent.
            Map map = (Map) extras.getSerializable("EXTRA_EVENT_VALUE");
            analytics.logEvent(eventId, map);
        } else if ("METHOD_START_FLURRY".equals(method)) {
            analytics.startFlurry(getContext());
        } else if ("METHOD_STOP_FLURRY".equals(method)) {
            analytics.stopFlurry();
        }
        // A fresh, empty Bundle comes back for every method, including unknown ones, so callers
        // learn only that the call finished.
        return new Bundle();
    }
}
