/*
 * Checks that setting up WorkProcessActivity makes it AdManager's current activity and moves its
 * task to the back.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dravovel.cn.WorkProcessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkProcessTest {

    @Test
    public void workProcessActivityAttachesAndMovesBack() {
        WorkProcessActivity activity = Robolectric.buildActivity(WorkProcessActivity.class).setup().get();
        assertSame(activity, AdManager.getInstance().getActivity());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
