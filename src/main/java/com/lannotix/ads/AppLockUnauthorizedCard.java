/*
 * Shows the app-lock unauthorized danger card, with actions to protect, give up or hide it. The
 * protect button and handleAction both start the security guide, mark the card handled and
 * register a StateMonitor listener that brings ScanResultActivity back once scanning starts;
 * onDetached drops that listener. Giving up stores the choice through SecurityProvider and asks
 * the host to remove the card, while the settings menu reports an ignore or stores never-show.
 */
package com.lannotix.ads;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.dravovel.cn.IRAppCompatActivity;
import com.dravovel.cn.R;
import com.dravovel.cn.module.security.SecurityProvider;
import com.dravovel.cn.module.security.scanresult.ScanResultActivity;
import com.irg.app.framework.IRGApplication;

public class AppLockUnauthorizedCard implements SecurityIssueCard {
    /**
     * Once set, it hides the card through shouldShow, while isHandled still reports false.
     */
    private boolean handled;
    /**
     * At most one listener is held; it is cleared after it fires, or replaced on a new press.
     */
    private StateMonitor.Listener scanListener;

    @Override
    public RecyclerView.ViewHolder createViewHolder(final IRAppCompatActivity activity) {
        return newViewHolder(activity);
    }

    public AppLockFailedViewHolder newViewHolder(@NonNull IRAppCompatActivity activity) {
        // Inflated with a null parent, so the row's root XML layout parameters are not applied at
        // inflation.
        return new AppLockFailedViewHolder(LayoutInflater.from(activity).inflate(getLayoutResId(), null));
    }

    @Override
    public void bindViewHolder(IRAppCompatActivity activity, RecyclerView.ViewHolder viewHolder, int position, SecurityIssueCard.Callback callback) {
        // A holder of any other type is left unbound.
        if ((viewHolder instanceof AppLockFailedViewHolder)) {
            bindItemView(activity, (AppLockFailedViewHolder) viewHolder, callback);
        }
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.security_detail_item_app_lock_failed;
    }

    @Override
    public String getCardName() {
        return "AppLockerUnauthorized";
    }

    @Override
    public boolean isHandled() {
        return false;
    }

    @Override
    public boolean shouldShow(IRAppCompatActivity activity) {
        return !handled;
    }

    @Override
    public void onDisplayed(IRAppCompatActivity activity) {

    }

    @Override
    public void handleAction(IRAppCompatActivity activity, SecurityIssueCard.ResultCallback callback) {
        // Same path as the protect button, minus the click callbacks and analytics. callback is
        // not called here.
        SecurityUtils.startSecurityIssueGuide(activity);
        handled = true;
        registerScanResultListener();
    }

    /**
     * Removes the pending listener so a detached card can't reopen the results page; the field
     * itself is not cleared here.
     */
    @Override
    public void onDetached() {
        if (scanListener != null) {
            StateMonitor.getInstance().removeListener(scanListener);
        }
    }

    private void bindItemView(final IRAppCompatActivity activity, @NonNull final AppLockFailedViewHolder holder, @Nullable final SecurityIssueCard.Callback callback) {
        holder.protectAction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCardClicked();
                }
                SecurityUtils.startSecurityIssueGuide(activity);
                handled = true;
                registerScanResultListener();
                AnalyticsTracker.logEvent("Security_PageIssuesDetail_DangerCards_Clicked", new String[]{"Content", "App Locker Unauthorized"});
            }
        });
        // Give up: the app-lock state and the give-up flag are saved before the host is asked to
        // remove the card, so they persist even when callback is null.
        holder.ignoreAction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCardClicked();
                }
                SecurityUtils.updateAppLockState();
                SecurityProvider.setAppLockGivenUp(activity, true);
                if (callback != null) {
                    callback.onRemoved();
                }
                AnalyticsTracker.logEvent("Security_PageIssuesDetail_CardAppLockFailed_BtnGiveUp_Clicked");
            }
        });
        // Same two-action menu as the recommend card; never-show stores the unauthorized key that
        // AppLockCardProvider checks before offering this card.
        holder.settingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CardMenu menu = new CardMenu(activity);
                menu.show(holder.settingLayout, new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onIgnored();
                        }
                    }
                }, new Runnable() {
                    public void run() {
                        if (callback != null) {
                            callback.onNeverShow();
                        }
                        SecurityUtils.setNeverShow("SECURITY_ISSUE_TYPE_APP_LOCK_UNAUTHORIZED");
                    }
                });
            }
        });
    }

    private void registerScanResultListener() {
        // Waits for scanning to start, then reopens ScanResultActivity from the application
        // context. A listener from an earlier press is replaced, so only one stays registered.
        if (scanListener != null) {
            StateMonitor.getInstance().removeListener(scanListener);
        }
        scanListener = new StateMonitor.Listener() {

            // Only a change into scanning acts; a false value is ignored and the listener stays
            // registered.
            @Override
            public void onStateChanged(boolean isInScanning) {
                // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK.
                // SINGLE_TOP with CLEAR_TOP reuses an existing ScanResultActivity and closes any
                // activities above it.
                if (isInScanning) {
                    // 回到扫描结果页，并只通知一次
                    IRGApplication.getContext().startActivity(new Intent(IRGApplication.getContext(), ScanResultActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    // Clearing the field after removal means onDetached and the next registration
                    // find nothing left to remove.
                    StateMonitor.getInstance().removeListener(scanListener);
                    scanListener = null;
                }
            }
        };
        StateMonitor.getInstance().addListener(scanListener);
    }
}
