/*
 * Keeps a running total of seconds per creative id in PrefStore.
 */
package com.lannotix.ads

/**
 * Adds up the reported play time of each creative, kept in PrefStore.
 */
object ReportManager {

    @JvmStatic
    fun addPlayTime(creativeId: String?, seconds: Int) {
        val prefs = PrefStore.getInstance(AppEnv.getContext(), "optimizer_play_time")
        val key = creativeId ?: ""
        // A stored 30 plus 15 seconds saves 45.
        prefs.putInt(key, prefs.getInt(key, 0) + seconds)
    }
}
