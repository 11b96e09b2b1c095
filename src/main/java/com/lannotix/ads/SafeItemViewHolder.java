/*
 * Looks up the icon, badge, title and content views once, when the holder is made, so binding code
 * uses these package-visible fields instead of findViewById.
 */
package com.lannotix.ads;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.cn.R;

/**
 * Views of security_detail_item_common_safe_item.
 */
public class SafeItemViewHolder extends RecyclerView.ViewHolder {
    ImageView iconView;
    View badgeView;
    TextView titleView, contentView;

    /**
     * The constructor is package-private, so only code in this package creates holders.
     */
    SafeItemViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.security_item_icon);
        badgeView = itemView.findViewById(R.id.security_item_badge);
        titleView = itemView.findViewById(R.id.security_item_title);
        contentView = itemView.findViewById(R.id.security_item_content);
    }
}
