/*
 * ApiClient drives these callbacks in order: onStart, then onResponse or onError, then onFinish.
 * JsonRequest implements them.
 */
package com.lannotix.ads

interface RequestListener {

    fun onStart()

    fun onResponse(
            responseBody: String,
            fromCache: Boolean,
            writeCache: () -> Unit,
            readCache: () -> String,
            needRetry: Boolean
    )

    fun onError(errorCode: Int, exception: Exception)

    fun onFinish()

    fun clearListeners()

}
