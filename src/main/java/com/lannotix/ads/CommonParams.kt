package com.lannotix.ads

import android.os.Build
import java.util.Locale

/**
 * The fields every request carries under "common": app id, app version, OS and locale.
 */
class CommonParams : JsonHolder() {

    init {
        val context = AppEnv.getContext()
        data.addProperty("app_id", AppEnv.getAppId())
        data.addProperty("app_version", try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            ""
        })
        data.addProperty("os", "android")
        data.addProperty("os_version", Build.VERSION.SDK_INT)
        data.addProperty("locale", Locale.getDefault().toString())
    }
}
