package com.lannotix.ads

import android.accounts.NetworkErrorException
import java.io.IOException

object ApiClient {

    private val client: cxy

    private val successCodes: IntArray

    init {
        client = createClient()
        // JsonRequest treats these ret values as eligible for a cache fallback, not as success.
        successCodes = intArrayOf(5101001, 5001001, 5101005)

    }

    fun getSuccessCodes(): IntArray {
        return successCodes
    }

    private fun createClient(): cxy {
        return cxy.aux().pRN()
    }

    fun createPostRequest(enableCommon: Boolean = true): RequestBuilder {
        return if (enableCommon) {
            // The shared common params go under the key "common" unless enableCommon is false.
            RequestBuilder(HttpMethod.POST).addParam("common", CommonParams().getJsonData())
        } else {
            RequestBuilder(HttpMethod.POST)
        }

    }

    fun send(request: cya, listener: RequestListener?, flags: Int) {
        listener?.onStart()

        // Without a network the listener receives -101, and onFinish still follows.
        if (!NetworkUtils.isNetworkAvailable(AppEnv.getContext())) {
            listener?.onError(-101, NetworkErrorException("No network."))
            listener?.onFinish()
        } else {
            // With needRetry false, the writeCache callback does nothing and JsonRequest never
            // takes the cache fallback.
            val needRetry = false

            client.aux(request).aux(object : cxg {
                override fun aux(call: cxf?, response: cyc?) {
                    // A null response, or one where aux() is false, goes to the failure path with
                    // code -100.
                    if (response != null && response.aux()) {
                        deliverBody(request, response, listener, needRetry)
                    } else {
                        deliverFailure(request, response, listener, needRetry)
                    }
                    listener?.onFinish()
                }

                override fun aux(call: cxf?, e: IOException?) {
                    // A null IOException is replaced, so the listener always receives a non-null
                    // exception.
                    listener?.onError(-100, e
                            ?: RuntimeException("Response was failure and IOException was null."))
                    listener?.onFinish()
                }

            })
        }
    }

    private fun deliverBody(request: cya, response: cyc, listener: RequestListener?, needRetry: Boolean) {
        val responseBody = response.cOn()
        val stringBody = responseBody?.AuX() ?: ""
        // A missing or empty body reports -104, the same code JsonRequest uses for unparseable
        // bodies.
        if (stringBody.isEmpty()) {
            listener?.onError(-104, RuntimeException("Response's body was empty."))
            return
        }
        listener?.onResponse(stringBody, false,
                {
                    if (needRetry) {
                        // Cache entries are keyed by the string form of request.AUx().
                        writeCacheEntry(request.AUx().toString(), stringBody)
                    }
                },
                {
                    readCache(request.AUx().toString())
                }, needRetry)
    }

    private fun deliverFailure(request: cya, response: cyc?, listener: RequestListener?, needRetry: Boolean) {
        listener?.onError(-100, RuntimeException("Response was failure."))
    }

    private fun readCache(url: String): String {
        return ""
    }

    private fun writeCacheEntry(url: String, body: String) {

    }

}
