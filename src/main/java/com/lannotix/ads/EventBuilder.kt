/*
 * Collects the fields of one play-time event through chained setters and logs them as a single
 * analytics event when send() is called. Null strings go out as empty strings, and the duration
 * goes out as its decimal text.
 */
package com.lannotix.ads

/**
 * One play-time event; send() sends it to analytics.
 */
class EventBuilder {

    private var location: String? = ""
    private var srcId: String? = ""
    private var adId: String? = ""
    private var duration = 0

    fun location(location: String?) = apply { this.location = location }

    fun srcId(srcId: String?) = apply { this.srcId = srcId }

    fun adId(adId: String?) = apply { this.adId = adId }

    fun duration(seconds: Int) = apply { this.duration = seconds }

    fun send() {
        AnalyticsTracker.logEvent("Ad_PlayTime", "Location", location ?: "", "SrcId", srcId ?: "",
                "AdId", adId ?: "", "Duration", duration.toString())
    }
}
