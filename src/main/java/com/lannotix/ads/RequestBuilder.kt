/*
 * Collects a URL and ordered parameters and turns them into an OkHttp GET or POST request for
 * ApiClient.send. setUrl must be called before send, because requestUrl holds no value until then.
 */
package com.lannotix.ads

import android.net.Uri
import android.text.TextUtils
import com.gm.commonlib.gpvm
import com.google.gson.Gson
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

class RequestBuilder(private val httpMethod: HttpMethod) {

    companion object {
        /**
         * This runs when RequestBuilder is first initialized, so the native library is loaded
         * before buildPostRequest calls gpvm.
         */
        init {
            System.loadLibrary("native-gamesdk")
        }
    }

    private lateinit var requestUrl: String
    private var flags: Int = 0
    /**
     * Insertion order is kept in both query strings and the JSON body. Adding an existing key
     * replaces its value but keeps its first position.
     */
    private val params = LinkedHashMap<String, Any>()

    fun setUrl(url: String): RequestBuilder {
        this.requestUrl = url
        return this
    }

    fun addParam(key: String, param: Any): RequestBuilder {
        params.put(key, param)
        return this
    }

    fun send(listener: RequestListener?) {
        ApiClient.send(buildRequest(), listener, flags)
    }

    private fun buildRequest(): Request {
        return when (httpMethod) {
            HttpMethod.GET -> buildGetRequest()
            HttpMethod.POST -> buildPostRequest()
        }
    }

    private fun buildGetRequest(): Request {
        val requestBuilder = Request.Builder()
        val uri = Uri.parse(requestUrl)
        val urlBuilder = uri.buildUpon()
        // For GET, params become query parameters after those already in the URL.
        for ((key, value) in params) {
            urlBuilder.appendQueryParameter(key, value.toString())
        }
        return requestBuilder.url(urlBuilder.build().toString()).get().build()
    }

    private fun buildPostRequest(): Request {
        // Gson serializes the values, so a JsonObject param such as "common" becomes a nested
        // object.
        val json = Gson().toJson(params)
        val builder = Request.Builder()
        if (!TextUtils.isEmpty(json)) {
            val md5 = gpvm.stringFromJNI(json, json.length)
            val key = AppEnv.getAppId() + ":YOUR_ACCESS_SECRET"
            builder.post(RequestBody.create(MediaType.parse("application/octet-stream"), json))
                    .addHeader("X-Md5-Secret", md5)
                    .addHeader("X-Access-Key", key)
        }
        return builder.url(requestUrl).build()
    }
}
