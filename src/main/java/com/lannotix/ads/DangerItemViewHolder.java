package com.lannotix.ads;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.cn.R;

/**
 * Views of security_detail_item_common_danger_item.
 */
public class DangerItemViewHolder extends RecyclerView.ViewHolder {
    ImageView iconView;
    View badgeView, settingView;
    TextView titleView, subtitleView, contentView, actionView;

    DangerItemViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.security_item_icon);
        badgeView = itemView.findViewById(R.id.security_item_badge);
        titleView = itemView.findViewById(R.id.security_item_title);
        subtitleView = itemView.findViewById(R.id.security_item_subtitle);
        contentView = itemView.findViewById(R.id.security_item_content);
        actionView = itemView.findViewById(R.id.security_item_action);
        settingView = itemView.findViewById(R.id.security_item_setting);
    }
}
