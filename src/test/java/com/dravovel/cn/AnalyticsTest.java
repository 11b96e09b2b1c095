/*
 * Checks that AnalyticsTracker.logEvent writes an event, with its key and value pairs, to the log
 * under the tag MobclickAgent.
 */
package com.dravovel.cn;

import static org.junit.Assert.assertTrue;

import com.lannotix.ads.AnalyticsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void loggedEventReachesTheAnalyticsServiceWithItsValues() {
        ShadowLog.clear();
        // Arguments after the event name go in key-then-value order; the check expects them
        // written as From=Test and Count=2.
        AnalyticsTracker.logEvent("Test_Event", "From", "Test", "Count", "2");
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            // The message must begin with the event name and a space; the pairs may appear in any
            // order after it.
            if (item.msg.startsWith("Test_Event ") && item.msg.contains("From=Test") && item.msg.contains("Count=2")) {
                found = true;
            }
        }
        assertTrue(found);
    }
}
