/*
 * Builds the safe-state app-lock card, a row that states how many apps are locked.
 * createViewHolder inflates the common safe-item layout, and bindViewHolder fills it with the
 * locked-app count from AppLockProvider and logs analytics on tap.
 */
package com.lannotix.ads;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.dravovel.cn.IRAppCompatActivity;
import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockProvider;

public class AppLockSafeCard implements SecuritySafeCard {
    @Override
    public String getCardName() {
        return "AppLock";
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(IRAppCompatActivity activity) {
        return newViewHolder(activity);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.security_detail_item_common_safe_item;
    }

    public @NonNull
    SafeItemViewHolder newViewHolder(@NonNull IRAppCompatActivity activity) {
        return new SafeItemViewHolder(LayoutInflater.from(activity).inflate(getLayoutResId(), null));
    }

    @Override
    public void bindViewHolder(IRAppCompatActivity activity, RecyclerView.ViewHolder viewHolder, int position) {
        // Read on each bind, so a rebind shows the current count. The same value picks the plural
        // form and fills the format argument; for example, 1 selects the singular text and prints
        // 1.
        final int n = AppLockProvider.getLockedAppCount();

        // Unchecked cast: the holder must come from createViewHolder, or a ClassCastException is
        // thrown.
        SafeItemViewHolder h = (SafeItemViewHolder) viewHolder;
        h.iconView.setImageResource(R.drawable.svg_security_detail_app_lock_safe_icon);
        h.badgeView.setVisibility(View.VISIBLE);
        h.titleView.setText(R.string.security_scan_result_app_lock_safe_title);

        h.contentView.setText(activity.getResources().getQuantityString(R.plurals.security_scan_result_app_lock_safe_content, n, n));
        h.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalyticsTracker.logEvent("Security_PageIssuesDetail_SafeCards_Clicked", new String[]{"Content", "App Locker"});
            }
        });
    }
}
