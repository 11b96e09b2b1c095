/*
 * Static helpers shared by the security screens. Flags go in the "optimizer_security_util" pref
 * store, and risk data comes from SecurityProvider. getRiskScore maps scan state to 100, 20, 10 or
 * 0, and getRiskColor turns those scores into colors. Other helpers blend colors, check packages,
 * report app-lock and permission state, and inspect or empty the clipboard. The Chrome history
 * pair queries or deletes non-bookmark rows through Chrome's content provider and return -1 when
 * that is unavailable. openDonePage records that a security run finished, then opens a done
 * screen.
 */
package com.lannotix.ads;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.dravovel.cn.IRAppCompatActivity;
import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.dravovel.cn.module.appprotect.guide.GuideAppProtectedActivity;
import com.dravovel.cn.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.dravovel.cn.module.security.SecurityProvider;
import com.irg.app.framework.IRGApplication;

/**
 * app security util
 *
 */

public class SecurityUtils {

    /**
     * pref store
     */
    public static PrefStore getSecurityPrefs() {
        // Backs the tip "_NEVER_SHOW" flags and the PREF_KEY_HAS_SECURITY_TO_DONE flag below.
        return PrefStore.getInstance(IRGApplication.getContext(), "optimizer_security_util");
    }

    public static int getRiskScore() {
        // A device that was never scanned gets the top score, which getRiskColor paints with the
        // terrible-red color.
        if (!SecurityProvider.hasScanned(IRGApplication.getContext())) {
            return 100;
        }
        // Only dangerous and risky issues raise the score to 20. Minor issues do not count here,
        // unlike in getPendingIssueCount.
        if (SecurityProvider.getDangerousIssueCount(IRGApplication.getContext()) + SecurityProvider.getRiskyIssueCount(IRGApplication.getContext()) > 0) {
            return 20;
        }
        // The 72-hour limit is 259,200,000 ms, which fits in int arithmetic. The comparison is
        // strict, so a scan exactly 72 hours old still scores 0.
        return System.currentTimeMillis() - SecurityProvider.getLastScanTime(IRGApplication.getContext()) > 72 * 60 * 60 * 1000 ? 10 : 0;
    }


    public static int getPendingIssueCount() {
        return SecurityProvider.getMinorIssueCount(IRGApplication.getContext()) + SecurityProvider.getDangerousIssueCount(IRGApplication.getContext()) + SecurityProvider.getRiskyIssueCount(IRGApplication.getContext());
    }

    public static boolean shouldShowTip(String tipKey) {
        // A tipKey of "X" is stored as "X_NEVER_SHOW". The default is false, so a tip shows until
        // setNeverShow is called for its key.
        return !getSecurityPrefs().getBoolean(tipKey + "_NEVER_SHOW", false);
    }

    public static void setNeverShow(String tipKey) {
        getSecurityPrefs().putBoolean(tipKey + "_NEVER_SHOW", true);
    }

    /**
     * Draws foregroundColor over backgroundColor, weighted by foregroundColor's alpha, and always
     * returns an opaque color. Alpha 0 gives backgroundColor's RGB and alpha 255 gives
     * foregroundColor's. With alpha 51 (ratio 0.2), red 200 over red 100 gives about 120, and the
     * int cast truncates any fraction.
     */
    public static int blendColors(int foregroundColor, int backgroundColor) {
        // Dividing as float gives a ratio from 0.0 to 1.0; integer division would yield only 0 or
        // 1.
        float ratio = (float)Color.alpha(foregroundColor) / 255 ;

        int redBackground = Color.red(backgroundColor);
        int greenBackground = Color.green(backgroundColor);
        int blueBackground = Color.blue(backgroundColor);

        int redForeground = Color.red(foregroundColor);
        int greenForeground = Color.green(foregroundColor);
        int blueForeground = Color.blue(foregroundColor);
        int red, green, blue;

        red = (int) (redForeground * ratio + redBackground * (1 - ratio));
        green = (int) (greenForeground * ratio + greenBackground * (1 - ratio));
        blue = (int) (blueForeground * ratio + blueBackground * (1 - ratio));
        return Color.rgb(red, green, blue);
    }

    public static int blendColorWithAlpha(int color, int alpha, int backgroundColor) {
        // The color's own alpha is replaced with the given alpha before blending. Alpha 128, for
        // example, gives a ratio of about 0.502.
        return blendColors(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)), backgroundColor);
    }

    public static int getRiskColor(int score, Context context) {
        int resultColor;
        // Scores 100 and 20 share a color and 10 gets the yellow one. Any other value, including
        // 0, falls back to the theme's primary color.
        switch (score) {
            case 100:
                resultColor = context.getResources().getColor(R.color.point_level_red_terrible);
                break;
            case 20:
                resultColor = context.getResources().getColor(R.color.point_level_red_terrible);
                break;
            case 10:
                resultColor = context.getResources().getColor(R.color.point_level_yellow_normal);
                break;
            default:
                resultColor = ThemeColors.getPrimaryColor();
                break;
        }
        return resultColor;
    }

    /**
     * Check whether app info exists in the device according to its package name
     *
     * @param packageName app's package name
     * @return true, exist; or, false.
     */
    public static boolean isAppInstalled(String packageName) {
        ApplicationInfo appInfo = null;
        boolean isExist = false;

        try {
            // Flags 0 request no extra info. A missing package throws NameNotFoundException, which
            // is swallowed so isExist stays false.
            appInfo = IRGApplication.getContext().getPackageManager().getApplicationInfo(packageName, 0);
            if (appInfo != null) {
                isExist = true;
            }
        } catch (PackageManager.NameNotFoundException e) { }

        AppLogger.d("SECURITY_UTILS",
                "isAppExist(), packageName = " + packageName + ", isExist = " + isExist);

        return isExist;
    }

    /**
     * check if Need show protect app tip.
     */
    public static boolean needsAppProtection() {
        // The tip is needed only while app lock is off and the user has not dismissed the prompt.
        return !AppLockProvider.isAppLockEnabled() && !SecurityProvider.isAppProtectionDismissed(IRGApplication.getContext());
    }


    public static int getCappedItemCount() {
        int size = AccountHelper.getAccounts().size();
        int maxCount = AccountHelper.getMaxCount();
        // Returns the smaller of the two counts, so 7 accounts with a maximum of 5 gives 5.
        return size < maxCount ? size : maxCount;
    }

    public static boolean isAppLockAlertActive() {
        // The alert needs both at least one locked app and the granted permission.
        return AppLockProvider.getLockedAppCount() > 0 && AccessibilityUtils.isPermissionGranted();
    }

    public static boolean isAppLockSetupNeeded() {
        // Setup is needed when app lock is on but the permission is still missing.
        return AppLockProvider.isAppLockEnabled()
                && !AccessibilityUtils.isPermissionGranted();
    }

    public static void updateAppLockState() {
        AppLockProvider.updateState();
    }

    public static void requestUsageAccess(IRAppCompatActivity activity) {
        AccessibilityUtils.requestPermission(activity);
        // The hint text has the app's name formatted into the usage-access string.
        String permissionString = IRGApplication.getContext().getString(R.string.permission_hint_tip_usage_access_text,
                IRGApplication.getContext().getString(R.string.app_name));
        PermissionRequester.getInstance()
                .showHint(IRGApplication.getContext(),
                        permissionString,
                        1001);
    }

    public static void setProtectionEnabled(boolean enabled) {
        SecurityProvider.setProtectionEnabled(IRGApplication.getContext(), enabled);
    }

    public static boolean isProtectionEnabled() {
        return SecurityProvider.isProtectionEnabled(IRGApplication.getContext());
    }


    /**
     * Only the first clip item is checked. The method returns false only when that item has
     * non-empty text. A missing manager, no clip, no items, a non-text item (whose getText is
     * null) or any exception all count as clear.
     */
    public static boolean isClipboardClear() {
        ClipboardManager manager = (ClipboardManager) IRGApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence pasteData = null;
        if (manager == null ) return true;
        try {
            if (manager.hasPrimaryClip()) {
                ClipData data = manager.getPrimaryClip();
                if (data == null) {
                    return true;
                }
                if (data.getItemCount() > 0) {
                    ClipData.Item item =  data.getItemAt(0);
                    pasteData = item.getText();
                    if (TextUtils.isEmpty(pasteData)) {
                        return true;
                    }
                    return false;
                }
                return true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static void clearClipboard() {
        ClipboardManager manager = (ClipboardManager) IRGApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The replacement clip's single item has null text, so isClipboardClear reports true
        // afterward.
        ClipData clip = ClipData.newPlainText(null, null);
        manager.setPrimaryClip(clip);
    }

    /**
     * @return -1 if error occurs or browser is not available. Otherwise, browser history count
     */
    @WorkerThread
    public static int getChromeBrowsingHistoryCount() {
        int resultCount = -1;
        AppLogger.d("SECURITY_UTILS", "checkToGetChromeBrowserHistoryCount(), start");
        // On API 23 (Android 6.0) and above, this returns -1 without querying.
        if (Build.VERSION.SDK_INT >= 23) {
            AppLogger.d("SECURITY_UTILS", "checkToGetChromeBrowserHistoryCount(), invalid, >= 6.0");
            return resultCount;
        }

        if (!isAppInstalled("com.android.chrome")) {
            AppLogger.d("SECURITY_UTILS", "checkToGetChromeBrowserHistoryCount(), invalid, chrome not exist");
            return resultCount;
        }

        Cursor cursor = null;
        // Selects rows whose bookmark column is 0, the non-bookmark entries that this count treats
        // as history.
        String []BOOKMARKS_CONDITIONS = { "bookmark=0" };
        Uri url = Uri.parse("content://com.android.chrome.browser/bookmarks");

        try {
            AppLogger.d("SECURITY_UTILS", "checkToGetChromeBrowserHistoryCount(), start query");
            cursor = IRGApplication.getContext()
                    .getContentResolver().query(url, null, BOOKMARKS_CONDITIONS[0], null, null);
            if (null == cursor) {
                AppLogger.d("SECURITY_UTILS", "checkToGetChromeBrowserHistoryCount(), invalid, cursor is null");
                return resultCount;
            }
            // If the query throws, this line is skipped and the result stays -1.
            resultCount = cursor.getCount();
        } catch (Exception e) {
            AppLogger.d("SECURITY_UTILS", "checkToGetChromeBrowserHistoryCount(), exception " + e.getMessage());
            e.printStackTrace();
        } finally {
            // The finally block also runs on the early null-cursor return. The cursor is null
            // there, so nothing is closed.
            if (cursor != null) {
                cursor.close();
            }
        }

        AppLogger.d("SECURITY_UTILS", "checkToGetChromeBrowserHistoryCount(), end, count = " + resultCount);
        return resultCount;
    }

    @WorkerThread
    public static int clearChromeBrowserHistory() {
        // The selection matches getChromeBrowsingHistoryCount's, so this deletes exactly the rows
        // that method counts.
        final String BOOKMARKS_CONDITIONS = "bookmark=0";
        int resultCount = -1;
        AppLogger.d("SECURITY_UTILS", "clearChromeBrowserHistory(), start");
        if (Build.VERSION.SDK_INT >= 23) {
            return resultCount;
        }

        if (!isAppInstalled("com.android.chrome")) {
            return resultCount;
        }

        Uri url = Uri.parse("content://com.android.chrome.browser/bookmarks");
        try {
            // The result is the number of deleted rows, and 0 when nothing matched. It stays -1 on
            // API 23+, when Chrome is absent, or when delete throws.
            resultCount = IRGApplication.getContext()
                    .getContentResolver().delete(url, BOOKMARKS_CONDITIONS, null);
            if (resultCount > 0) {
                AppLogger.d("SECURITY_UTILS", "clearChromeBrowserHistory(), clear true");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCount;
    }

    public static void startSecurityIssueGuide(Context context) {
        // Any context that is not an Activity makes this a no-op, because no
        // FLAG_ACTIVITY_NEW_TASK is added for other contexts.
        if (context instanceof Activity) {
            Intent guideIntent = new Intent(context, GuideAppProtectedActivity.class);
            guideIntent.putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_SECURITY_ISSUE_LIST");
            context.startActivity(guideIntent);
        }
    }

    public static boolean isSecurityDone() {
        // Set to true by openDonePage for every openWay other than 1, and never cleared in this
        // class.
        return getSecurityPrefs().getBoolean("PREF_KEY_HAS_SECURITY_TO_DONE", false);
    }

    public static void openDonePage(int openWay, Activity activity) {
        String module;
        // openWay 1 maps to "ScanFile". Any other value maps to "Security" and also sets the done
        // flag.
        switch (openWay) {
            case 1:
                module = "ScanFile";
                break;
            default:
                module = "Security";
                /**이력에 이미 측정 기록이 존재하는지 여부를 기록합니다*/
                if(!isSecurityDone()) {
                    getSecurityPrefs().putBoolean("PREF_KEY_HAS_SECURITY_TO_DONE", true);
                }
                break;
        }

        // The launching intent's extra decides between DonePageListActivity with interstitials off
        // and PromoteUtil's promote screen. Both receive the same title strings and module name.
        if (activity.getIntent() != null
                && activity.getIntent().getBooleanExtra("EXTRA_TO_DONE_PAGE_LIST_ACTIVITY", false)) {
            Intent listIntent = new Intent(activity, DonePageListActivity.class);
            listIntent.putExtra("EXTRA_IS_NEED_INTERSTITIAL_AD", false);
            listIntent.putExtra(DonePageListActivity.EXTRA_KEY_TOOLBAR_TITLE, activity.getString(R.string.security_scan_title));
            listIntent.putExtra(DonePageListActivity.EXTRA_KEY_LABEL_TITLE, activity.getString(R.string.security_scan_result_done_title));
            listIntent.putExtra(DonePageListActivity.EXTRA_KEY_LABEL_SUBTITLE, activity.getString(R.string.security_scan_result_done_subtitle));
            listIntent.putExtra(DonePageListActivity.EXTRA_KEY_MODULE_NAME, module);
            activity.startActivity(listIntent);
        } else {
            PromoteUtil.startPromoteActivity(activity, module,
                    activity.getString(R.string.security_scan_title),
                    activity.getString(R.string.security_scan_result_done_title),
                    activity.getString(R.string.security_scan_result_done_subtitle));
        }
    }

}
