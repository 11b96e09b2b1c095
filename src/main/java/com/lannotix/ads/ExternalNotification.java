/*
 * Decides whether the notification type stored under INT_TYPE may be sent, and records that type's
 * sends and clicks in ExternalRecordManager. isValid runs three checks in order: 30 minutes since
 * this type's own last send, then the shared interval since any type's last send, then today's
 * send count against the daily limit, which defaults to 3. On the first passing check of a new
 * day, it then adapts that limit from the click ratio. handleSendAction has to follow each real
 * send, because the time and count it writes are what isValid reads.
 */
package com.lannotix.ads;

import android.text.format.DateUtils;

public class ExternalNotification {

    private final static int INT_TYPE = 1;

    /**
     * Records a send. The stored send time feeds the 30-minute check in isValid, and the raised
     * daily count is compared with the day limit.
     */
    public static void handleSendAction() {
        AppLogger.d("EXTERNAL_RR_CONTROLLER", "ExternalNotification handleSendAction()");
        ExternalRecordManager.addSendRecord(INT_TYPE);
        ExternalRecordManager.setLastSendTime(INT_TYPE, System.currentTimeMillis());
        ExternalRecordManager.setSendCountOfToday(INT_TYPE,ExternalRecordManager.getSendCountOfToday(INT_TYPE) + 1);
    }

    public static void handleClickAction() {
        AppLogger.d("EXTERNAL_RR_CONTROLLER", "ExternalNotification handleClickAction()");
        ExternalRecordManager.addClickRecord(INT_TYPE);
        // Unlike the send time, the click time is stored without the type.
        ExternalRecordManager.setLastClickTime(System.currentTimeMillis());
    }

    static boolean isValid() {
        boolean result = false;

        long selfLastSend = ExternalRecordManager.getLastSendTime(INT_TYPE);

        if (System.currentTimeMillis() - selfLastSend < 1800000L) {
            AppLogger.d("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() Because of SelfIntervalTime,Return false!");
            return result;
        }

        // 1. SIMPLE FILTER -- IntervalTime 2. ONLY ONE TYPE IN A PERIOD
        long timeInterval = System.currentTimeMillis() - ExternalRecordManager.getAnyoneLastSendTime();
        if (timeInterval < ExternalRecordManager.getAnyoneIntervalTime()) {
            AppLogger.d("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() The timeInterval of current and anyoneLastSend is "+timeInterval);
            AppLogger.d("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() Because of AnyoneIntervalTime,Return false!");
            return result;
        }

        int sendCountOfToday = ExternalRecordManager.getSendCountOfToday(INT_TYPE);
        if (sendCountOfToday >= ExternalRecordManager.getDaySendLimit(INT_TYPE, 3)) {
            AppLogger.d("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() The SendCountOfToday is greater than DaySendLimit,Return false!");
            return result;
        }

        //0. Update SendLimit if new day!
        if (sendCountOfToday == 0 && ExternalRecordManager.isBeforeToday(selfLastSend)) {
            // Reached only when nothing has been sent today and the last send was before today.
            // The limit checked above was still the old one, so a changed limit first applies on
            // the next call.
            updateDaySendLimit();
        }
        AppLogger.d("EXTERNAL_RR_CONTROLLER", "ExternalNotification isValid() The Result is True.");
        result = true;

        return result;
    }

    private static void updateDaySendLimit() {
        // The stored update time makes this run at most once per calendar day.
        if (DateUtils.isToday(
                ExternalRecordManager.getLastLimitUpdateTime(INT_TYPE))) {
            return;
        }
        ExternalRecordManager.setLastLimitUpdateTime(INT_TYPE, System.currentTimeMillis());
        AppLogger.d("EXTERNAL_RR_CONTROLLER", "ExternalNotification updateDaySendLimit() Start Update.");
        int oldDaySendLimit = ExternalRecordManager.getDaySendLimit(INT_TYPE, 3);
        AppLogger.d("EXTERNAL_RR_CONTROLLER", "ExternalNotification updateDaySendLimit() The Old DaySendLimit is "+oldDaySendLimit);
        float clickRatioOfYesterday =
                ExternalRecordManager.getClickRatio(INT_TYPE, 1, 3);

        int newDaySendLimit;
        // A ratio above 0.3 raises the limit by 2, capped at 10, so 9 becomes 11 and then 10. A
        // ratio below 0.15 lowers it by 1, and the next branch lets 1 fall to 0. Between those
        // ratios, or at 10 and 0, the limit stays.
        if (clickRatioOfYesterday > 0.3f && oldDaySendLimit < 10) {
            newDaySendLimit = oldDaySendLimit + 2;
            newDaySendLimit = newDaySendLimit <= 10 ? newDaySendLimit : 10;
            ExternalRecordManager.setDaySendLimit(INT_TYPE,
                    newDaySendLimit);
        } else if (clickRatioOfYesterday < 0.15f && oldDaySendLimit > 1) {
            newDaySendLimit = oldDaySendLimit - 1;
            ExternalRecordManager.setDaySendLimit(INT_TYPE, newDaySendLimit);
        } else if (clickRatioOfYesterday < 0.15f && oldDaySendLimit == 1) {
            newDaySendLimit = oldDaySendLimit - 1;
            ExternalRecordManager.setDaySendLimit(INT_TYPE, newDaySendLimit);
        }else {
            newDaySendLimit = oldDaySendLimit;
        }
        AppLogger.d("EXTERNAL_RR_CONTROLLER", "ExternalNotification updateDaySendLimit() The New DaySendLimit is "+newDaySendLimit);
    }

}
