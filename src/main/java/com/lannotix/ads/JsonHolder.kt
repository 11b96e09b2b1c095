/*
 * Wraps one JsonObject that callers fill and subclasses may replace by overriding getJsonData.
 */
package com.lannotix.ads

import com.google.gson.JsonObject

open class JsonHolder {

    val data: JsonObject = JsonObject()

    open fun getJsonData(): JsonObject {
        return data
    }

}
