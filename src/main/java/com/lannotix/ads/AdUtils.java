/*
 * Static ad helpers: one formats a duration as a 2-second bucket label, the other checks a
 * placement against the default list depending on the current process.
 */
package com.lannotix.ads;

import com.irg.app.framework.IRGApplication;

public class AdUtils {

    /**
     * Buckets milliseconds into even 2-second ranges. For example, 4500 gives 4500/2000*2 = 4,
     * labelled 4-6s, and 15999 gives 14-16s. Values of 16000 and above give 16-s, and negatives
     * give <0s.
     */
    public static String formatTimeRange(long time) {
        String timeRange;

        if (time < 0) {
            timeRange = "<0s";
        } else if (time >= 16 * 1000) {
            timeRange = "16-s";
        } else {
            long begin = time / (2 * 1000) * 2;
            long end = begin + 2;
            timeRange = begin + "-" + end + "s";
        }

        return timeRange;
    }

    /**
     * In the ':work' process it always returns false, and in debug builds it throws for any
     * placement outside the default list. In every other process it returns whether the placement
     * is in that list.
     */
    public static boolean isPlacementInWorkProcess(String placement) {
        boolean result;
        String curProcessName = IRGApplication.getProcessName();
        String workProcessName = IRGApplication.getContext().getPackageName() + ":work";

        // 工作进程
        if (curProcessName.equals(workProcessName)) {
            if (AppLogger.isDebug() && !AdActiveHelper.PlacementConfig.getDefaultPlacements().contains(placement)) {
                throw new RuntimeException("ad placement " + placement + " not in work process or unknown");
            }
            result = false;
        } else {
            result = AdActiveHelper.PlacementConfig.getDefaultPlacements().contains(placement);
        }

        return result;
    }
}
