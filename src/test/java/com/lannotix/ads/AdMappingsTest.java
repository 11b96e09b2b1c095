/*
 * Pins the static tables that map relationship constants to placement names, page names to
 * placement lists and milliseconds to time-range labels. It also checks which placements count as
 * work-process ones, asked from outside and inside that process.
 */
package com.lannotix.ads;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.irg.app.framework.IRGApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class AdMappingsTest {

    @Test
    public void relationshipsPlacementConfigAndTimeRangesMapAsDocumented() {
        // DONE at index 0 gives "BoostDone" and at index 2 an empty list rather than an exception;
        // SMART_LOCKER at 3 gives two names, and a rewarded placement maps to itself.
        assertEquals(asList("BoostDone"), NativeRelationship.getNativePlacements(NativeRelationship.DONE, 0));
        assertEquals(emptyList(), NativeRelationship.getNativePlacements(NativeRelationship.DONE, 2));
        assertEquals(asList("CableStrategy", "Express-Strategy"), ExpressRelationship.getExpressPlacements(ExpressRelationship.SMART_LOCKER, 3));
        assertEquals(asList("Rewarded-Strategy"), RewardedRelationship.getRewardedPlacements("Rewarded-Strategy", 5));

        assertEquals(asList("Interstitial_Strategy1", "OpenScreenN"), AdActiveHelper.PlacementConfig.getPlacements("DonePage"));
        // Page keys are case-sensitive: "intruder" matches, "Intruder" returns an empty list.
        assertEquals(asList("OpenScreenN"), AdActiveHelper.PlacementConfig.getPlacements("intruder"));
        assertEquals(emptyList(), AdActiveHelper.PlacementConfig.getPlacements("Intruder"));

        // Negative times read "<0s"; 5300 ms falls in the "4-6s" band and 16000 ms in the
        // open-ended "16-s" band.
        assertEquals("<0s", AdUtils.formatTimeRange(-1));
        assertEquals("4-6s", AdUtils.formatTimeRange(5300));
        assertEquals("16-s", AdUtils.formatTimeRange(16000));
    }

    @Test
    public void placementInWorkProcessOnlyOutsideTheWorkProcess() {
        assertTrue(AdUtils.isPlacementInWorkProcess("OpenScreenN"));
        assertFalse(AdUtils.isPlacementInWorkProcess("Wire"));

        // Inside the work process "OpenScreenN" no longer counts; with IRGApplication.aUx set,
        // asking about "Wire" there throws, and the finally resets the static flag so later tests
        // don't inherit it.
        ShadowApplication.setProcessName("com.dravovel.cn:work");
        assertFalse(AdUtils.isPlacementInWorkProcess("OpenScreenN"));
        IRGApplication.aUx = true;
        try {
            assertThrows(RuntimeException.class, () -> AdUtils.isPlacementInWorkProcess("Wire"));
        } finally {
            IRGApplication.aUx = false;
        }
    }
}
