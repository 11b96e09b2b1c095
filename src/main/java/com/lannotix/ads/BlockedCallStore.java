/*
 * Keeps a static in-memory list of blocked calls mirrored as Gson JSON in a PrefStore value. Every
 * method holds the class lock, so loads and saves within one process do not interleave.
 */
package com.lannotix.ads;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.irg.app.framework.IRGApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls the user blocked, kept as JSON in a PrefStore file so that they outlive the process.
 * load() answers from memory once read; reload() reads the file again.
 */
public class BlockedCallStore {

    private static final String PREF_FILE = "optimizer_call_assistant";
    private static final String PREF_KEY_BLOCKED_CALLS = "PREF_KEY_BLOCKED_CALLS";

    /**
     * Null until the first load or reload, and never null afterwards.
     */
    private static List<CallLogHelper.CallLogEntry> entries;

    /** A copy of the stored entries, oldest first. */
    public static synchronized List<CallLogHelper.CallLogEntry> load() {
        if (entries == null) {
            reload();
        }
        // A copy, so a caller changing it does not change the cached list.
        return new ArrayList<>(entries);
    }

    public static synchronized void reload() {
        String json = prefs().getString(PREF_KEY_BLOCKED_CALLS, "");
        List<CallLogHelper.CallLogEntry> stored = null;
        try {
            stored = new Gson().fromJson(json, new TypeToken<List<CallLogHelper.CallLogEntry>>() {}.getType());
        } catch (Exception e) {
            AppLogger.e("BlockedCallStore", "stored list unreadable: " + e);
        }
        // A missing, empty or unparseable value leaves an empty list instead of null.
        entries = stored != null ? stored : new ArrayList<CallLogHelper.CallLogEntry>();
    }

    /** Adds the entries to the stored ones (read again first, so another process's saves stay). */
    public static synchronized void save(List<CallLogHelper.CallLogEntry> added) {
        reload();
        // Appended at the end with no check for duplicates, so saving an entry twice stores it
        // twice.
        entries.addAll(added);
        prefs().putString(PREF_KEY_BLOCKED_CALLS, new Gson().toJson(entries));
    }

    private static PrefStore prefs() {
        return PrefStore.getInstance(IRGApplication.getContext(), PREF_FILE);
    }
}
