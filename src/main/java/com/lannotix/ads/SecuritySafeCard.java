/*
 * Like a danger card but without callbacks: it creates and binds its view holder, and has a name
 * and a layout.
 */
package com.lannotix.ads;

import android.support.v7.widget.RecyclerView;

import com.dravovel.cn.IRAppCompatActivity;

/**
 * A safe card of the security scan result list.
 */
public interface SecuritySafeCard {
    String getCardName();

    RecyclerView.ViewHolder createViewHolder(IRAppCompatActivity activity);

    int getLayoutResId();

    void bindViewHolder(IRAppCompatActivity activity, RecyclerView.ViewHolder viewHolder, int position);
}
