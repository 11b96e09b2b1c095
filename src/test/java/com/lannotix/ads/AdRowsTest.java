/*
 * Inflates the three ad row layouts into their view holders, then checks that every bound child
 * view exists and that each row has the same side padding and divider state. A renamed id in a
 * layout leaves a holder field null and fails here.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import com.dravovel.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdRowsTest {

    /**
     * Inflating with a null parent drops the root's layout params, but padding and child
     * visibility, the only things the assertions read, come from the layout itself.
     */
    private static View inflate(int layout) {
        return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
    }

    @Test
    public void adRowsBindTheirViewsWithSidePaddingAndOneDivider() {
        TextAdViewHolder text = new TextAdViewHolder(inflate(R.layout.ad_row_text));
        ImageAdViewHolder image = new ImageAdViewHolder(inflate(R.layout.ad_row_image));
        MultiImageAdViewHolder multi = new MultiImageAdViewHolder(inflate(R.layout.ad_row_multi_image));
        for (Object view : new Object[]{text.titleView, text.sourceView, text.stickView, text.commentView, text.timeView,
                image.titleView, image.timeView, image.imageView, multi.titleView, multi.commentView,
                multi.imageView1, multi.imageView2, multi.imageView3}) {
            assertNotNull(view);
        }
        // The expected side padding goes through the same DpUtil conversion of three dp, so the
        // check holds at any screen density; top padding must be zero.
        int side = DpUtil.dpToPx(3);
        for (View row : new View[]{text.itemView, image.itemView, multi.itemView}) {
            assertEquals(side, row.getPaddingLeft());
            assertEquals(side, row.getPaddingRight());
            assertEquals(0, row.getPaddingTop());
            // In every row divider is visible and divider_1 is gone, so a single separator shows.
            assertEquals(View.VISIBLE, row.findViewById(R.id.divider).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.divider_1).getVisibility());
        }
    }
}
