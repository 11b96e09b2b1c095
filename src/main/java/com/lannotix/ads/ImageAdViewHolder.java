/*
 * Caches the views of one image ad row in a RecyclerView list, so binding code can fill the title,
 * source, stick, comment and time texts and the single image without looking them up again. The
 * constructor also fixes the row's look: 3 dp side padding, the first divider shown, the second
 * hidden and a white background.
 */
package com.lannotix.ads;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.cn.R;

public class ImageAdViewHolder extends RecyclerView.ViewHolder {

    public final View itemView;
    public final TextView titleView;
    public final TextView sourceView;
    public final TextView stickView;
    public final TextView commentView;
    public final TextView timeView;
    public final ImageView imageView;

    public ImageAdViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.itemView.setPadding(DpUtil.dpToPx(3), 0, DpUtil.dpToPx(3), 0);
        titleView = itemView.findViewById(R.id.title);
        sourceView = itemView.findViewById(R.id.source);
        stickView = itemView.findViewById(R.id.stick);
        commentView = itemView.findViewById(R.id.comment);
        timeView = itemView.findViewById(R.id.time);
        imageView = itemView.findViewById(R.id.image);
        // Set once when the holder is created, so a recycled row starts with the upper divider
        // visible and the second one hidden.
        itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.divider_1).setVisibility(View.GONE);
        itemView.setBackgroundColor(Color.WHITE);
    }
}
