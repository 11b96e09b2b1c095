package com.lannotix.ads;

import android.content.Context;
import android.content.Intent;

import com.irg.app.framework.IRGApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The app config: one JSON file shipped in assets (config.json). A value is found by walking its
 * path of keys; a missing key or a value of another type gives the default.
 */
public class ConfigManager {

    public static final String ACTION_CONFIG_CHANGED = "irg.commons.config.CONFIG_CHANGED";

    private static ConfigManager instance;
    private static JSONObject config;

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /** A top-level number of the config. */
    public float getFloat(String key, float defaultValue) {
        return getFloat(defaultValue, key);
    }

    public static boolean getBoolean(boolean defaultValue, String... path) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static float getFloat(float defaultValue, String... path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    public static int getInt(int defaultValue, String... path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public static String getString(String defaultValue, String... path) {
        Object value = get(path);
        return value instanceof String ? (String) value : defaultValue;
    }

    /** Replaces the config (a remote update) and tells the app with ACTION_CONFIG_CHANGED. */
    public static void update(Context context, JSONObject newConfig) {
        synchronized (ConfigManager.class) {
            config = newConfig;
        }
        context.sendBroadcast(new Intent(ACTION_CONFIG_CHANGED).setPackage(context.getPackageName()));
    }

    private static synchronized Object get(String... path) {
        Object node = load();
        for (String key : path) {
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        return node;
    }

    private static JSONObject load() {
        if (config == null) {
            config = new JSONObject();
            try (InputStream in = IRGApplication.getContext().getAssets().open("config.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                config = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                AppLogger.logError("ConfigManager: config.json not read: " + e);
            }
        }
        return config;
    }

    /** A list of strings of the config; empty where the path is missing. */
    public static java.util.List<String> getStringList(String... path) {
        java.util.List<String> list = new java.util.ArrayList<>();
        Object value = get(path);
        for (int i = 0; value instanceof org.json.JSONArray && i < ((org.json.JSONArray) value).length(); i++) {
            list.add(((org.json.JSONArray) value).optString(i));
        }
        return list;
    }
}
