/*
 * Caches the views of one ad row that carries three image slots, plus the same title, source,
 * stick, comment and time texts as the single-image holder. The constructor applies the same row
 * styling: 3 dp padding on the left and right only, the first divider visible, the second gone,
 * and a white background.
 */
package com.lannotix.ads;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.cn.R;

public class MultiImageAdViewHolder extends RecyclerView.ViewHolder {

    public final View itemView;
    public final TextView titleView;
    public final TextView sourceView;
    public final TextView stickView;
    public final TextView commentView;
    public final TextView timeView;
    public final ImageView imageView1;
    public final ImageView imageView2;
    public final ImageView imageView3;

    public MultiImageAdViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.itemView.setPadding(DpUtil.dpToPx(3), 0, DpUtil.dpToPx(3), 0);
        titleView = itemView.findViewById(R.id.title);
        sourceView = itemView.findViewById(R.id.source);
        stickView = itemView.findViewById(R.id.stick);
        commentView = itemView.findViewById(R.id.comment);
        timeView = itemView.findViewById(R.id.time);
        // The three images are looked up by separate ids, so the layout must define image_1,
        // image_2 and image_3 or the matching fields are left null.
        imageView1 = itemView.findViewById(R.id.image_1);
        imageView2 = itemView.findViewById(R.id.image_2);
        imageView3 = itemView.findViewById(R.id.image_3);
        itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.divider_1).setVisibility(View.GONE);
        itemView.setBackgroundColor(Color.WHITE);
    }
}
