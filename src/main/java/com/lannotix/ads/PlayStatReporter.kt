/*
 * Measures how long the user keeps touching while a creative plays, and reports it. Each touch
 * adds the time since the previous close touch. Once five seconds have built up, a report is
 * scheduled ten seconds later and pushed back by every further touch. startPlay sets the creative
 * and resets the counters, and reportNow sends the pending report at once. The public methods lock
 * on this object, while a scheduled report runs on the main thread.
 */
package com.lannotix.ads

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import java.util.concurrent.TimeUnit

object PlayStatReporter {

    class PlayInfo(val srcId: String?, val creativeId: String?, val seconds: Int)

    private val handler = Handler(Looper.getMainLooper())
    private var pendingReport: Runnable? = null

    private var lastUptime: Long = 0
    private var playTime: Long = 0
    private val MAX_GAP = TimeUnit.MINUTES.toMillis(1)

    private var srcId: String? = ""
    private var creativeId: String? = ""

    @JvmStatic
    @Synchronized
    fun onTouchEvent(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN,
            MotionEvent.ACTION_MOVE -> {
                accumulatePlayTime()
            }
            else -> {
            }
        }
    }

    private fun accumulatePlayTime() {
        // Touches are ignored until startPlay names a creative.
        if (TextUtils.isEmpty(creativeId)) {
            Log.e("playstat", "missed info " + creativeId)
            return
        }
        val now = SystemClock.uptimeMillis()
        // With lastUptime at 0, the gap is the whole uptime since boot, so once that is a minute
        // or more, the first touch only sets the baseline.
        val gap = now - lastUptime
        // Gaps of a minute or more between touches are not counted as play time.
        if (gap < MAX_GAP) {
            playTime += gap
        }
        lastUptime = now
        // Example: touches 1.5 s apart reach 6000 ms on the fourth counted gap, giving seconds =
        // 6. Each later touch replaces the pending report with an updated total, so it fires 10 s
        // after the last touch.
        if (playTime >= 5000) {
            handler.removeCallbacks(pendingReport)
            val info = PlayInfo(srcId, creativeId, (playTime / 1000).toInt())
            pendingReport = object : Runnable {
                override fun run() {
                    // Counters are reset only if the same creative is still playing, so a late
                    // report for an earlier creative leaves the current one's time alone.
                    if (TextUtils.equals(creativeId, info.creativeId)) {
                        lastUptime = 0
                        playTime = 0
                        pendingReport = null
                    }
                    Log.i("playstat", "report[" + info.creativeId + "] play time " + info.seconds + "s")
                    EventBuilder()
                            .location("")
                            .srcId(info.srcId)
                            .adId(info.creativeId)
                            .duration(info.seconds)
                            .send()
                    ReportManager.addPlayTime(info.creativeId, info.seconds)
                    AppEnv.getPlayTimeListener()?.onPlayTime(info.creativeId, info.seconds)
                }
            }
            handler.postDelayed(pendingReport, 10000)
        }
    }

    @JvmStatic
    @Synchronized
    fun reportNow() {
        pendingReport?.let {
            Log.i("playstat", "report now")
            handler.removeCallbacks(it)
            it.run()
        }
    }

    @JvmStatic
    @Synchronized
    fun startPlay(srcId: String?, creativeId: String?) {
        Log.i("playstat", "start play " + creativeId)
        this.srcId = srcId
        this.creativeId = creativeId
        // A report already pending for the previous creative is not cancelled. It still fires with
        // the values it captured, and is let go here so that neither the new creative's report nor
        // reportNow touches it.
        pendingReport = null
        playTime = 0
        lastUptime = 0
    }
}
