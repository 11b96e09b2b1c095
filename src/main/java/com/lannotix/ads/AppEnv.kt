/*
 * Kotlin singleton whose @JvmStatic members Java code calls as plain static methods. The context
 * comes from IRGApplication and the app id from ConfigManager.
 */
package com.lannotix.ads

import android.content.Context
import com.irg.app.framework.IRGApplication

/**
 * What the HTTP client and the play-time reporter need from the app: its context, its id and the
 * listener told of each play-time report.
 */
object AppEnv {

    interface PlayTimeListener {
        fun onPlayTime(creativeId: String?, seconds: Int)
    }

    /**
     * Holds one listener at a time: setting replaces the previous one and null clears it.
     */
    private var playTimeListener: PlayTimeListener? = null

    @JvmStatic
    fun getContext(): Context = IRGApplication.getContext()

    /** The app id from the app config, the package name by default. */
    @JvmStatic
    fun getAppId(): String = ConfigManager.getString(getContext().packageName, "Application", "AppId")

    @JvmStatic
    fun getPlayTimeListener(): PlayTimeListener? = playTimeListener

    @JvmStatic
    fun setPlayTimeListener(listener: PlayTimeListener?) {
        playTimeListener = listener
    }
}
