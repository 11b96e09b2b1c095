/*
 * Holds request listeners per host object and clears them when an Activity host is destroyed.
 * register appends to the host's list and, on the first Activity host, installs one
 * application-wide lifecycle callback. unregister removes a listener and drops the host once its
 * list is empty. All map access, including from the destroy callback, runs under this object's
 * monitor.
 */
package com.lannotix.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Keeps the request listeners of each host; when an Activity host is destroyed its listeners are
 * cleared, so no callback reaches a dead screen.
 */
object LifecycleRegistry {

    /** A host that lives as long as the app. */
    interface NaturalLife

    private val listeners = HashMap<Any, MutableList<RequestListener>>()
    /**
     * Set on the first Activity host and never reset, so the lifecycle callback is registered at
     * most once per process.
     */
    private var watching = false

    @JvmStatic
    @Synchronized
    fun register(host: Any, listener: RequestListener) {
        listeners.getOrPut(host) { ArrayList() }.add(listener)
        if (host is Activity && !watching) {
            watching = true
            (AppEnv.getContext().applicationContext as Application).registerActivityLifecycleCallbacks(
                    object : Application.ActivityLifecycleCallbacks {
                        override fun onActivityDestroyed(activity: Activity) {
                            // The list is taken out under the lock, and clearListeners runs after
                            // the lock is released. A destroyed Activity that never registered
                            // yields null, and nothing happens.
                            val removed = synchronized(this@LifecycleRegistry) { listeners.remove(activity) }
                            removed?.forEach { it.clearListeners() }
                        }

                        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                        override fun onActivityStarted(activity: Activity) {}
                        override fun onActivityResumed(activity: Activity) {}
                        override fun onActivityPaused(activity: Activity) {}
                        override fun onActivityStopped(activity: Activity) {}
                        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                    })
        }
    }

    @JvmStatic
    @Synchronized
    fun unregister(host: Any, listener: RequestListener) {
        // An unknown host returns at once, and an unknown listener leaves the list unchanged.
        val list = listeners[host] ?: return
        list.remove(listener)
        if (list.isEmpty()) {
            listeners.remove(host)
        }
    }
}
