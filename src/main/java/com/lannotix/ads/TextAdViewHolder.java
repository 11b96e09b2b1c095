/*
 * Caches the title, source, stick, comment and time views of a text-only ad row for a RecyclerView
 * adapter; it has no image views. Its constructor sets 3 dp side padding, shows the first divider,
 * hides the second and paints the row white, matching the image ad holders.
 */
package com.lannotix.ads;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravovel.cn.R;

public class TextAdViewHolder extends RecyclerView.ViewHolder {

    public final View itemView;
    public final TextView titleView;
    public final TextView sourceView;
    public final TextView stickView;
    public final TextView commentView;
    public final TextView timeView;

    public TextAdViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.itemView.setPadding(DpUtil.dpToPx(3), 0, DpUtil.dpToPx(3), 0);
        titleView = itemView.findViewById(R.id.title);
        sourceView = itemView.findViewById(R.id.source);
        stickView = itemView.findViewById(R.id.stick);
        commentView = itemView.findViewById(R.id.comment);
        timeView = itemView.findViewById(R.id.time);
        // findViewById returns null when an id is missing from the layout, so the row layout must
        // contain divider and divider_1 or these calls throw.
        itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.divider_1).setVisibility(View.GONE);
        itemView.setBackgroundColor(Color.WHITE);
    }
}
