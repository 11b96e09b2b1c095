/*
 * Defines the contract of a danger card. The activity creates and binds the card's view holder,
 * passing a Callback for what the user does with it. It asks the card to act through handleAction,
 * which reports its outcome through ResultCallback.
 */
package com.lannotix.ads;

import android.support.v7.widget.RecyclerView;

import com.dravovel.cn.IRAppCompatActivity;

/**
 * A danger card of the security scan result list; ScanResultActivity creates, binds and removes it.
 */
public interface SecurityIssueCard {

    /** What the user did with a bound card. */
    interface Callback {
        void onCardClicked();

        void onRemoved();

        void onIgnored();

        void onNeverShow();
    }

    /** The outcome of handleAction. */
    interface ResultCallback {
        void onResult(boolean success);
    }

    RecyclerView.ViewHolder createViewHolder(IRAppCompatActivity activity);

    void bindViewHolder(IRAppCompatActivity activity, RecyclerView.ViewHolder viewHolder, int position, Callback callback);

    int getPriority();

    int getLayoutResId();

    String getCardName();

    boolean isHandled();

    boolean shouldShow(IRAppCompatActivity activity);

    void onDisplayed(IRAppCompatActivity activity);

    /**
     * Returns nothing; the outcome arrives only through callback.
     */
    void handleAction(IRAppCompatActivity activity, ResultCallback callback);

    void onDetached();
}
