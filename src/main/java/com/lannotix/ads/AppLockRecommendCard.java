/*
 * Shows a danger card that recommends locking apps, and a dialog listing recommended apps when the
 * action runs before the user has acted. bindItemView fills the shared danger-item row and wires
 * its clicks and settings menu. handleAction either reports success at once or opens
 * showRecommendDialog, which gets its icons from getRecommendedPackages. The handled flag is set
 * when the user starts the guide from the card or from the dialog's right button; it
 * short-circuits handleAction and is what isHandled reports.
 */
package com.lannotix.ads;

import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravovel.cn.IRAppCompatActivity;
import com.dravovel.cn.R;
import com.dravovel.cn.module.security.SecurityProvider;

import java.util.ArrayList;
import java.util.List;

public class AppLockRecommendCard implements SecurityIssueCard {
    /**
     * Becomes true once the user starts the security guide from the card or the dialog; nothing in
     * this class sets it back to false.
     */
    private boolean handled;

    @Override
    public RecyclerView.ViewHolder createViewHolder(IRAppCompatActivity activity) {
        return newViewHolder(activity);
    }

    public @NonNull
    DangerItemViewHolder newViewHolder(@NonNull IRAppCompatActivity activity) {
        // Inflated with a null parent, so the layout root's XML layout parameters are not applied
        // at inflation.
        return new DangerItemViewHolder(LayoutInflater.from(activity).inflate(getLayoutResId(), null));
    }

    /**
     * A holder of any other type is skipped, which leaves the row unbound.
     */
    @Override
    public void bindViewHolder(IRAppCompatActivity activity, RecyclerView.ViewHolder viewHolder, int position, SecurityIssueCard.Callback callback) {
        if (viewHolder instanceof DangerItemViewHolder)
            bindItemView(activity, (DangerItemViewHolder) viewHolder, callback);
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.security_detail_item_common_danger_item;
    }

    @Override
    public String getCardName() {
        return "AppLockerRecommend";
    }

    @Override
    public boolean isHandled() {
        return handled;
    }

    @Override
    public boolean shouldShow(IRAppCompatActivity activity) {
        // Visibility comes only from SecurityUtils; the handled flag plays no part here.
        return SecurityUtils.isAppLockSetupNeeded();
    }

    @Override
    public void onDisplayed(IRAppCompatActivity activity) {

    }

    /**
     * When already handled, the callback gets true at once; otherwise only the dialog's left
     * button calls it. The right button dismisses without calling back, so on that path the
     * callback never fires.
     */
    @Override
    public void handleAction(IRAppCompatActivity activity, SecurityIssueCard.ResultCallback callback) {
        if (handled) {
            callback.onResult(true);
        } else {
            showRecommendDialog(activity, new Runnable() {
                public void run() {
                    callback.onResult(true);
                }
            });
        }
    }

    @Override
    public void onDetached() {

    }

    private void bindItemView(final IRAppCompatActivity activity, final DangerItemViewHolder holder, final SecurityIssueCard.Callback callback) {
        int count = SecurityUtils.getCappedItemCount();

        // 高亮内容文案中的数字部分
        int highlightStart = (activity.getString(R.string.security_scan_result_list_lock_recommend_content)).indexOf("%d");
        // The highlight starts where %d sits in the unformatted text and spans the digits of
        // count. For example, with count 12 and %d at index 5, characters 5 to 7 get the color,
        // size and bold spans. The resource must contain %d, or the start index is -1.
        int highlightEnd = highlightStart + String.valueOf(count).length();
        SpannableString content = new SpannableString(activity.getString(R.string.security_scan_result_list_lock_recommend_content, count));
        content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.security_scan_result_lock_recommend_num_font_color)), highlightStart, highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new AbsoluteSizeSpan(activity.getResources().getDimensionPixelSize(R.dimen.security_scan_result_app_lock_recommend_risk_count_font_size)), highlightStart, highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new StyleSpan(Typeface.BOLD), highlightStart, highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.iconView.setImageResource(R.drawable.svg_security_detail_app_lock_danger_icon);
        holder.badgeView.setVisibility(View.VISIBLE);
        holder.titleView.setText(R.string.scan_app_lock);
        holder.subtitleView.setVisibility(View.GONE);
        holder.contentView.setText(content);
        holder.actionView.setText(R.string.security_scan_result_list_app_lock_recommend_action);
        // One listener serves both the whole row and the action text, so either tap records the
        // recommendation, starts the guide and marks the card handled.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCardClicked();
                }
                SecurityProvider.setAppLockRecommended(activity, true);
                SecurityUtils.startSecurityIssueGuide(activity);
                handled = true;
                AnalyticsTracker.logEvent("Security_PageIssuesDetail_DangerCards_Clicked", new String[]{"Content", "App Locker Recommend"});
            }
        };
        holder.itemView.setOnClickListener(clickListener);
        holder.actionView.setOnClickListener(clickListener);
        // The menu takes two actions. The first only reports an ignore. The second also stores
        // never-show under the same key that AppLockCardProvider checks before offering the
        // recommend card.
        holder.settingView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CardMenu menu = new CardMenu(activity);
                menu.show(holder.settingView, new Runnable() {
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
                        SecurityUtils.setNeverShow("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND");
                    }
                });
            }
        });
    }

    /**
     * Marks the recommendation as shown before the dialog is built, then fills up to two rows of
     * six icons each from at most 12 packages. It always returns true, and handleAction does not
     * use the result.
     */
    private boolean showRecommendDialog(final IRAppCompatActivity activity, @NonNull final Runnable runnable) {
        SecurityProvider.setAppLockRecommended(activity, true);

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // Showing before setContentView matters for AlertDialog: its own layout is installed on
        // first show and would otherwise replace this content, which the findViewById calls below
        // rely on.
        activity.showDialog(dialog);
        dialog.setContentView(R.layout.security_scan_result_dialog_lock_recommend);
        // Back presses and outside taps don't close the dialog, so only the two buttons end it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final int iconWidth = activity.getResources().getDimensionPixelSize(R.dimen.security_scan_result_alert_app_icon_width_in_linear_layout);
        final int iconHeight = activity.getResources().getDimensionPixelSize(R.dimen.security_scan_result_alert_app_icon_width_in_linear_layout);
        final int iconMargin = activity.getResources().getDimensionPixelSize(R.dimen.security_scan_result_app_lock_recommend_alert_divide_width);
        final LinearLayout appsLayout = dialog.findViewById(R.id.linear_layout_promote_appLock_recommend_alert_dialog_apps);
        // The limit of 12 matches two rows of six icons.
        final List<String> packages = getRecommendedPackages(12);
        if (packages.size() > 0) {
            appsLayout.setVisibility(View.VISIBLE);
            // Icons are added on the first layout pass, once appsLayout has a real width. The
            // listener removes itself first so that adding children, which triggers new layouts,
            // doesn't run it again.
            appsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists only from API 16; older releases use the
                    // deprecated name.
                    if (Build.VERSION.SDK_INT < 16) {
                        appsLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        appsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    // 只添加一行放得下的图标
                    for (int i = 0; (i < 6) && (i < packages.size()); i++) {
                        // Stop once icon i would overflow the row: it needs i+1 icon widths plus i
                        // gaps. For example, with width 48, margin 8 and a 300 px row, i=4 needs
                        // 272 and fits, while i=5 needs 328 and breaks, so five icons show.
                        if (iconWidth * (i + 1) + iconMargin * i > appsLayout.getWidth()) {
                            break;
                        }
                        ImageView iv = new ImageView(activity);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconWidth, iconHeight);
                        lp.setMargins(0, 0, iconMargin, 0);
                        iv.setLayoutParams(lp);
                        AppIconLoader.buildIconRequest(activity).load(packages.get(i)).dontAnimate().into(iv);
                        appsLayout.addView(iv);
                    }
                }
            });
        } else {
            appsLayout.setVisibility(View.GONE);
        }
        final LinearLayout appsLayout2 = dialog.findViewById(R.id.linear_layout_promote_appLock_recommend_alert_dialog_apps2);
        // The second row appears only with a seventh package. It runs the same fit test on indices
        // 6 to 11, shifted back by six.
        if (packages.size() > 6) {
            appsLayout2.setVisibility(View.VISIBLE);
            appsLayout2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < 16) {
                        appsLayout2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        appsLayout2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    for (int i = 6; (i < 12) && (i < packages.size()); i++) {
                        if (iconWidth * (i - 6 + 1) + iconMargin * (i - 6) > appsLayout2.getWidth()) {
                            break;
                        }
                        ImageView iv = new ImageView(activity);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconWidth, iconHeight);
                        lp.setMargins(0, 0, iconMargin, 0);
                        iv.setLayoutParams(lp);
                        AppIconLoader.buildIconRequest(activity).load(packages.get(i)).dontAnimate().into(iv);
                        appsLayout2.addView(iv);
                    }
                }
            });
            appsLayout2.setVisibility(View.VISIBLE);
        } else {
            appsLayout2.setVisibility(View.GONE);
        }

        // The left button is the only dialog path that runs the callback; it neither starts the
        // guide nor sets handled.
        dialog.findViewById(R.id.text_view_promote_appLock_recommend_alert_dialog_left_action).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                runnable.run();
            }
        });

        // The right button starts the guide and sets handled but does not run the callback.
        dialog.findViewById(R.id.text_view_promote_appLock_recommend_alert_dialog_right_action).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                SecurityUtils.startSecurityIssueGuide(activity);
                handled = true;
                AnalyticsTracker.logEvent("Security_PageIssuesDetail_AlertAppLockRecommended_BtnOk_Clicked");
            }
        });
        AnalyticsTracker.logEvent("Security_PageIssuesDetail_AlertAppLockRecommended_Viewed");
        return true;
    }

    private List<String> getRecommendedPackages(int limit) {
        List<String> allRecommendApps = FreezeModeChecker.getRecommendedApps();
        List<String> resultPackages = new ArrayList<>();

        // Keeps source order, skips packages without a label and stops at limit entries. A
        // limit of zero or less still returns one labeled package if any exists.
        if (allRecommendApps.isEmpty()) {
            // An empty source gives an empty list, which makes showRecommendDialog hide the first
            // icon row.
            return resultPackages;
        }

        // 跳过取不到应用名的包
        for (String app : allRecommendApps) {
            if (TextUtils.isEmpty(AppLabelCache.getInstance().getLabel(app))) {
                continue;
            }

            resultPackages.add(app);
            // The size check runs after each add, which is why a limit of zero or less still
            // yields one entry.
            if (resultPackages.size() >= limit) {
                break;
            }
        }
        return resultPackages;
    }
}
