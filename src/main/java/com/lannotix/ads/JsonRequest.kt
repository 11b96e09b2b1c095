/*
 * Turns a JSON response body into a DataBean and delivers it, or an error code, to callbacks on
 * the main thread. ApiClient calls the RequestListener methods on its own thread. Each method
 * parses or decides there, then posts the matching callback through a main-looper Handler, so
 * callbacks arrive in call order: start, success or error, complete. The request ties itself to a
 * host's lifecycle when it is built and releases it after the complete callback has run.
 */
package com.lannotix.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException

/**
 * host must be an Activity, a support Fragment or a LifecycleRegistry.NaturalLife; anything else
 * makes the constructor throw, so nothing is ever sent for it.
 */
open class JsonRequest<DataBean>(private val clazz: Class<DataBean>, private val host: Any) : RequestListener {

    private var createdTime = System.currentTimeMillis()

    /**
     * The handler is bound to the main looper, so every callback runs on the UI thread, whichever
     * thread called into this object.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        if (host is Activity || host is Fragment || host is LifecycleRegistry.NaturalLife) {
            LifecycleRegistry.register(host, this)
        } else {
            throw RuntimeException("Host just can be Activity、Fragment or NaturalLife.")
        }
    }

    private var startListener: (() -> Unit)? = null

    private var successListener: ((DataBean, Boolean) -> Unit)? = null

    private var errorListener: ((Int, Exception) -> Unit)? = null

    private var completeListener: (() -> Unit)? = null

    protected fun getSuccessListener(): ((DataBean, Boolean) -> Unit)? {
        return successListener
    }

    override fun onStart() {
        handler.post(object : Runnable {
            override fun run() {
                try {
                    startListener?.invoke()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
    }

    /**
     * The loop runs once for a network body. It makes a second pass only when needRetry is set,
     * ret is one of ApiClient's codes and the cache returns a non-empty body, which is then
     * handled with fromCache set to true.
     */
    override fun onResponse(
            responseBody: String,
            fromCache: Boolean,
            writeCache: () -> Unit,
            readCache: () -> String,
            needRetry: Boolean
    ) {
        var tempStringBody = responseBody
        var tempFromCache = fromCache
        var shouldAttemptRequest = true

        while (shouldAttemptRequest) {
            shouldAttemptRequest = false

            try {
                val gson = Gson()

                // The body is parsed twice: first as ResponseEnvelope to read its common block,
                // then as a whole into clazz. So DataBean maps the full body, not a sub-object.
                val responseEnvelope = gson.fromJson(tempStringBody, ResponseEnvelope::class.java)
                val commonResponse = responseEnvelope.common

                if (commonResponse != null) {
                    if (commonResponse.ret == 0) {
                        // For CacheMarker, the bean comes from CacheFactory instead of from the
                        // JSON.
                        if (clazz == CacheMarker::class.java) {
                            val dataBean: DataBean = CacheFactory.create(clazz)
                            handler.post(object : Runnable {
                                override fun run() {
                                    try {
                                        successListener?.invoke(dataBean, tempFromCache)
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                }
                            })
                        } else {
                            val dataBean = gson.fromJson(tempStringBody, clazz)
                            handler.post(object : Runnable {
                                override fun run() {
                                    try {
                                        successListener?.invoke(dataBean, tempFromCache)
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                }
                            })

                        }

                        // Cache Data
                        if (!tempFromCache) {
                            // Only a body from the network is written back, so a cached body
                            // reused on the second pass is not written again.
                            writeCache()
                        }

                    } else {
                        // request's status code is success but data is failed.

                        if (needRetry && commonResponse.ret in ApiClient.getSuccessCodes()) {

                            // Example: with needRetry true and ret 5101001, a non-empty cached
                            // body replaces the failed one and the loop runs again. If the cache
                            // is empty, the server's ret and msg are reported instead.
                            tempStringBody = readCache()
                            if (tempStringBody.isNotEmpty()) {
                                tempFromCache = true
                                shouldAttemptRequest = true
                            } else {
                                onError(commonResponse.ret, Exception(commonResponse.msg))
                            }

                        } else {
                            onError(commonResponse.ret, Exception(commonResponse.msg))
                        }
                    }

                }

            } catch (ex: Exception) {
                // Gson parse failures map to -104, the same code ApiClient uses for an empty body;
                // any other exception maps to -100.
                if (ex is JsonParseException || ex is JsonIOException || ex is JsonSyntaxException) {
                    onError(-104, ex)
                } else {
                    onError(-100, ex)
                }
            }
        }
    }

    override fun onError(errorCode: Int, exception: Exception) {
        handler.post(object : Runnable {
            override fun run() {
                try {
                    errorListener?.invoke(errorCode, exception)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
    }

    /**
     * Unregistering sits in finally so the host is released even when the complete callback
     * throws. Because every post shares one queue, this runs after all earlier callbacks.
     */
    override fun onFinish() {
        handler.post(object : Runnable {
            override fun run() {
                try {
                    completeListener?.invoke()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                } finally {
                    LifecycleRegistry.unregister(host, this@JsonRequest)
                }
            }
        })
    }

    /**
     * Runnables that are already posted still run, but they find null callbacks and do nothing.
     */
    override fun clearListeners() {
        successListener = null
        errorListener = null
        startListener = null
        completeListener = null
    }

    fun setSuccessListener(listener: (DataBean, Boolean) -> Unit): JsonRequest<DataBean> {
        successListener = listener
        return this
    }

    fun setErrorListener(listener: (Int, Exception) -> Unit): JsonRequest<DataBean> {
        errorListener = listener
        return this
    }

    fun setCompleteListener(listener: () -> Unit): JsonRequest<DataBean> {
        completeListener = listener
        return this
    }

}
