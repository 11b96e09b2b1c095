/*
 * Application entry point that keeps a static reference to itself and sets up ad placements in
 * every process. The process-specific ad setup depends on which process is running. It also turns
 * the stored language preference into a Locale.
 */
package com.dravovel.cn;

import android.text.TextUtils;

import com.irg.app.framework.IRGApplication;
import com.lannotix.ads.AdActiveHelper;
import com.lannotix.ads.PrefStore;

import java.util.Locale;

/**
 * The application: keeps its instance and gives the locale chosen in the language setting.
 */
public class OptimizerApplication extends IRGApplication {

    private static OptimizerApplication instance;

    public static OptimizerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate, so any code run from the framework's onCreate that calls
        // getInstance already gets this instance.
        instance = this;
        super.onCreate();
        AdActiveHelper.getInstance().initAdPlacements(this);
        // Only the process named package + ":work" gets the work-process setup; the main process
        // and any other process get the main one.
        if (getProcessName().equals(getPackageName() + ":work")) {
            AdActiveHelper.getInstance().initAdOnWorkProcess(this);
        } else {
            AdActiveHelper.getInstance().initAdOnMainProcess(this);
        }
    }

    /**
     * The language pref holds "language_COUNTRY" (or just the language); empty means the device
     * locale.
     */
    public Locale getLocale() {
        String value = PrefStore.getInstance(this, "optimizer_setting_language")
                .getString("PREF_KEY_LANGUAGE_COUNTRY", "");
        if (TextUtils.isEmpty(value)) {
            return Locale.getDefault();
        }
        // Splits on "_" or "-". For example, "pt_BR" gives Locale("pt", "BR") and "fr" gives
        // Locale("fr"); any third part is ignored.
        String[] parts = value.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
