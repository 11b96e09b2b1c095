/*
 * Holds the views of the app-lock failed row, looked up once by id when the holder is built, so
 * AppLockUnauthorizedCard can attach its protect, ignore and settings click handlers.
 */
package com.lannotix.ads;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravovel.cn.R;

public class AppLockFailedViewHolder extends RecyclerView.ViewHolder {
    TextView protectAction, ignoreAction;
    View settingLayout;

    AppLockFailedViewHolder(View itemView) {
        super(itemView);
        protectAction = itemView.findViewById(R.id.text_view_promoter_app_lock_failed_item_action_protect);
        ignoreAction = itemView.findViewById(R.id.text_view_promoter_app_lock_failed_item_action_ignore);
        settingLayout = itemView.findViewById(R.id.setting_layout);
    }
}
