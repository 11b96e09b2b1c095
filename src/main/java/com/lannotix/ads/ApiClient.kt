/*
 * Sends OkHttp requests built by RequestBuilder and reports each outcome to a RequestListener,
 * sharing one OkHttpClient across all requests. send calls onStart first, then one of onError or
 * deliverBody's onResponse/onError, then onFinish. With no network this all happens on the calling
 * thread; otherwise it happens on OkHttp's callback thread after enqueue.
 */
package com.lannotix.ads

import android.accounts.NetworkErrorException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

object ApiClient {

    private val client: OkHttpClient

    /**
     * These are the ret values for which JsonRequest may fall back to a cached body, and only when
     * needRetry is set.
     */
    private val successCodes: IntArray

    init {
        client = createClient()
        successCodes = intArrayOf(5101001, 5001001, 5101005)

    }

    fun getSuccessCodes(): IntArray {
        return successCodes
    }

    private fun createClient(): OkHttpClient {
        return OkHttpClient.Builder().build()
    }

    /**
     * With enableCommon, a fresh CommonParams JSON object is added first under "common", so it
     * leads the body ahead of any later params.
     */
    fun createPostRequest(enableCommon: Boolean = true): RequestBuilder {
        return if (enableCommon) {
            RequestBuilder(HttpMethod.POST).addParam("common", CommonParams().getJsonData())
        } else {
            RequestBuilder(HttpMethod.POST)
        }

    }

    fun send(request: Request, listener: RequestListener?, flags: Int) {
        listener?.onStart()

        // Without a network, no call is created, and the listener gets -101 and onFinish before
        // send returns.
        if (!NetworkUtils.isNetworkAvailable(AppEnv.getContext())) {
            listener?.onError(-101, NetworkErrorException("No network."))
            listener?.onFinish()
        } else {
            val needRetry = false

            client.newCall(request).enqueue(object : Callback {
                override fun onResponse(call: Call?, response: Response?) {
                    // A null response, or one that is not successful, goes to the failure path with
                    // code -100.
                    if (response != null && response.isSuccessful) {
                        deliverBody(request, response, listener, needRetry)
                    } else {
                        deliverFailure(request, response, listener, needRetry)
                    }
                    listener?.onFinish()
                }

                // A transport failure with no response at all also uses -100, and a null exception
                // is replaced so onError always receives one.
                override fun onFailure(call: Call?, e: IOException?) {
                    listener?.onError(-100, e
                            ?: RuntimeException("Response was failure and IOException was null."))
                    listener?.onFinish()
                }

            })
        }
    }

    private fun deliverBody(request: Request, response: Response, listener: RequestListener?, needRetry: Boolean) {
        val responseBody = response.body()
        // A missing body and an empty string are treated alike: both are reported as -104, and
        // onResponse is not called.
        val stringBody = responseBody?.string() ?: ""
        if (stringBody.isEmpty()) {
            listener?.onError(-104, RuntimeException("Response's body was empty."))
            return
        }
        // fromCache is false because this body came from the network. The two lambdas let the
        // listener write or read this URL's cache entry without knowing the key.
        listener?.onResponse(stringBody, false,
                {
                    if (needRetry) {
                        // Cache entries are keyed by the string form of request.url().
                        writeCacheEntry(request.url().toString(), stringBody)
                    }
                },
                {
                    readCache(request.url().toString())
                }, needRetry)
    }

    private fun deliverFailure(request: Request, response: Response?, listener: RequestListener?, needRetry: Boolean) {
        listener?.onError(-100, RuntimeException("Response was failure."))
    }

    private fun readCache(url: String): String {
        return ""
    }

    private fun writeCacheEntry(url: String, body: String) {

    }

}
