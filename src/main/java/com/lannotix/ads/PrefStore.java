/*
 * Wraps each preference operation in a Bundle that names the file and key, sends it to
 * PreferenceProvider through ContentResolver.call, and reads the answer from the Bundle that comes
 * back. Getters send their default along and also fall back to it locally, so a failed or empty
 * call still returns the default. Instances cache no values, which is why getInstance builds a new
 * one each time. Observers are registered on a per-key URI built from the provider's base URI.
 */
package com.lannotix.ads;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;

import com.irg.app.framework.IRGApplication;
import com.welvanor.common.preference.PreferenceProvider;

/**
 * Client of PreferenceProvider: every read and write of one preference file goes through
 * ContentResolver.call, so all processes see the same values.
 */
public class PrefStore {

    private final Context context;
    private final String fileName;

    private PrefStore(Context context, String fileName) {
        // The application context is kept when there is one, so a store made from an activity does
        // not hold that activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.fileName = fileName;
    }

    public static PrefStore getInstance(Context context, String fileName) {
        return new PrefStore(context, fileName);
    }

    /** Watches one key of one file: the provider notifies buildUri(ctx)/file/key on each put. */
    public static void registerObserver(ContentObserver observer, String fileName, String key) {
        Context context = IRGApplication.getContext();
        // For file settings and key volume the URI is the provider's base URI followed by
        // /settings/volume. notifyForDescendants is false, so only that exact key is watched.
        Uri uri = Uri.parse(PreferenceProvider.buildUri(context) + "/" + fileName + "/" + key);
        context.getContentResolver().registerContentObserver(uri, false, observer);
    }

    public static void unregisterObserver(ContentObserver observer) {
        IRGApplication.getContext().getContentResolver().unregisterContentObserver(observer);
    }

    public int getInt(String key, int defaultValue) {
        Bundle extras = extras(key);
        extras.putInt("EXTRA_DEFAULT_VALUE", defaultValue);
        // The default travels twice: to the provider as EXTRA_DEFAULT_VALUE, and here as the
        // fallback when EXTRA_VALUE is missing from the answer.
        return call("METHOD_GET_INT", extras).getInt("EXTRA_VALUE", defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        Bundle extras = extras(key);
        extras.putLong("EXTRA_DEFAULT_VALUE", defaultValue);
        return call("METHOD_GET_LONG", extras).getLong("EXTRA_VALUE", defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        Bundle extras = extras(key);
        extras.putFloat("EXTRA_DEFAULT_VALUE", defaultValue);
        return call("METHOD_GET_FLOAT", extras).getFloat("EXTRA_VALUE", defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Bundle extras = extras(key);
        extras.putBoolean("EXTRA_DEFAULT_VALUE", defaultValue);
        return call("METHOD_GET_BOOLEAN", extras).getBoolean("EXTRA_VALUE", defaultValue);
    }

    public String getString(String key, String defaultValue) {
        Bundle extras = extras(key);
        extras.putString("EXTRA_DEFAULT_VALUE", defaultValue);
        return call("METHOD_GET_STRING", extras).getString("EXTRA_VALUE", defaultValue);
    }

    public void putInt(String key, int value) {
        Bundle extras = extras(key);
        extras.putInt("EXTRA_VALUE", value);
        // Puts ignore the result, and a failed call is only logged, so the caller cannot tell
        // whether the value was stored.
        call("METHOD_PUT_INT", extras);
    }

    public void putLong(String key, long value) {
        Bundle extras = extras(key);
        extras.putLong("EXTRA_VALUE", value);
        call("METHOD_PUT_LONG", extras);
    }

    public void putFloat(String key, float value) {
        Bundle extras = extras(key);
        extras.putFloat("EXTRA_VALUE", value);
        call("METHOD_PUT_FLOAT", extras);
    }

    public void putBoolean(String key, boolean value) {
        Bundle extras = extras(key);
        extras.putBoolean("EXTRA_VALUE", value);
        call("METHOD_PUT_BOOLEAN", extras);
    }

    public void putString(String key, String value) {
        Bundle extras = extras(key);
        extras.putString("EXTRA_VALUE", value);
        call("METHOD_PUT_STRING", extras);
    }

    public boolean contains(String key) {
        // The provider's answer is read under the key itself, not EXTRA_VALUE; an empty or failed
        // result gives false.
        return call("METHOD_CONTAINS", extras(key)).getBoolean(key, false);
    }

    public void remove(String key) {
        call("METHOD_REMOVE", extras(key));
    }

    public void clear() {
        // clear sends a null key, so the request names only the file.
        call("METHOD_CLEAR", extras(null));
    }

    private Bundle extras(String key) {
        Bundle extras = new Bundle();
        extras.putString("EXTRA_FILE_NAME", fileName);
        extras.putString("EXTRA_KEY", key);
        return extras;
    }

    private Bundle call(String method, Bundle extras) {
        Bundle result = null;
        try {
            // Any exception from the call is caught and logged. That case and a null result both
            // become an empty Bundle, so no caller ever gets null.
            result = context.getContentResolver().call(PreferenceProvider.buildUri(context), method, null, extras);
        } catch (Exception e) {
            AppLogger.logError("PrefStore " + method + " failed: " + e);
        }
        return result != null ? result : new Bundle();
    }
}
