/*
 * Tests the app-lock cards on the security scan result screen and the guide they lead to. Each
 * test sets lock state, usage access and installed launcher apps, opens ScanResultActivity, and
 * reads the first card's view holder to check its text, clicks, menu choices and the next started
 * activity. Because preferences stay in memory, clearState runs before and after every test to
 * destroy opened activities, stop scanning, clear four preference files and revoke usage access.
 * The last tests follow the fix dialog with its icon rows, and the guide through PIN setup to an
 * unlock.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.dravovel.cn.module.appprotect.guide.GuideAppProtectedActivity;
import com.dravovel.cn.module.appprotect.lockscreen.LockAppActivity;
import com.dravovel.cn.module.appprotect.lockscreen.LockScreenTest;
import com.dravovel.cn.module.appprotect.settings.PasswordSetActivity;
import com.dravovel.cn.module.security.SecurityProvider;
import com.dravovel.cn.module.security.scanresult.ScanResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanResultCardsTest {

    private static final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity a test opened, so clearState can destroy them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The preference provider keeps values in memory across tests: each test starts and ends clean. */
    @Before
    @After
    public void clearState() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        StateMonitor.getInstance().setInScanning(false);
        for (String file : new String[]{AppLockProvider.PREF_FILE, SecurityProvider.PREF_FILE,
                "optimizer_security_util", "donepage_recommend"}) {
            PrefStore.getInstance(app, file).clear();
        }
        setUsageAccess(false);
    }

    public static void installApp(String packageName, String label, int color) {
        // Registers the app as a launcher entry, installs it and gives it a plain colour icon, so
        // its icon can be told apart by colour.
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Main";
        resolve.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        resolve.activityInfo.applicationInfo.packageName = packageName;
        resolve.activityInfo.applicationInfo.nonLocalizedLabel = label;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = resolve.activityInfo.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(color));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), resolve);
    }

    public static void setUsageAccess(boolean granted) {
        // Sets the usage stats op for this app's own uid and package; MODE_IGNORED is what counts
        // as no access here.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /**
     * One locked app; the tests expect the safe card without usage access and the unauthorized
     * card with it.
     */
    private static void lockOn(boolean usageAccess) {
        AppLockProvider.setAppLockEnabled(true);
        AppLockProvider.addLockedApp("com.example.bank");
        setUsageAccess(usageAccess);
    }

    private ScanResultActivity open() {
        ActivityController<ScanResultActivity> controller = Robolectric.buildActivity(ScanResultActivity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    private static RecyclerView list(ScanResultActivity activity) {
        // Idles first so the adapter's posted updates are bound before a holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) activity.findViewById(R.id.scan_result_list);
    }

    private static <T> T card(RecyclerView list) {
        // Unchecked cast: the caller picks the holder type, and a wrong one fails with
        // ClassCastException where it is used.
        return (T) list.findViewHolderForAdapterPosition(0);
    }

    /**
     * Opens the popup through the settings click, then calls its item listener directly with the
     * chosen item.
     */
    private static void pickMenu(View setting, int index) {
        setting.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(index));
    }

    /**
     * Takes the next started activity off the queue; null once none is left.
     */
    private static String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void lockOffRecommendsLockingAndNeverShowHoldsOnTheNextOpen() {
        // Lock is off and an app is installed, so the card recommends locking.
        installApp("com.example.bank", "Bank", 0xFF00FF00);
        RecyclerView list = list(open());
        DangerItemViewHolder holder = card(list);
        assertEquals("App Lock", holder.titleView.getText().toString());
        Spanned content = (Spanned) holder.contentView.getText();
        // The number inside the text has its own colour span; the spanned part must equal the
        // capped item count.
        ForegroundColorSpan span = content.getSpans(0, content.length(), ForegroundColorSpan.class)[0];
        assertEquals(app.getColor(R.color.security_scan_result_lock_recommend_num_font_color), span.getForegroundColor());
        assertEquals(String.valueOf(SecurityUtils.getCappedItemCount()),
                content.subSequence(content.getSpanStart(span), content.getSpanEnd(span)).toString());

        holder.actionView.performClick();
        assertEquals(GuideAppProtectedActivity.class.getName(), nextStarted());
        // Item 1 removes the card now, and it stays gone when the screen is opened again.
        pickMenu(holder.settingView, 1);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, list(open()).getAdapter().getItemCount());
    }

    @Test
    public void noIssueCardWithNothingToRecommendOrAfterGivingUp() {
        AppLockCardProvider provider = new AppLockCardProvider();
        // No launcher apps installed, so there is nothing to recommend.
        assertFalse(provider.updateCardType());
        installApp("com.example.mail", "Mail", 0xFF0000FF);
        assertTrue(provider.updateCardType());
        SecurityProvider.setAppLockGivenUp(app, true);
        assertFalse(provider.updateCardType());
    }

    @Test
    public void safeCardShowsTheLockedAppCountInItsPlural() {
        lockOn(false);
        // One locked app gives the singular form; a second gives the plural.
        assertEquals("1 app is protected", ((SafeItemViewHolder) card(list(open()))).contentView.getText().toString());
        AppLockProvider.addLockedApp("com.example.mail");
        assertEquals("2 apps are protected", ((SafeItemViewHolder) card(list(open()))).contentView.getText().toString());
    }

    @Test
    public void unauthorizedCardProtectsThenReopensTheScanScreenOnceWhenScanningStarts() {
        assertTrue(new AppLockUnauthorizedCard().shouldShow(null));
        lockOn(true);
        View protect = ((AppLockFailedViewHolder) card(list(open()))).protectAction;
        protect.performClick();
        // Each click starts the guide, so two clicks start it twice.
        protect.performClick();
        assertEquals(GuideAppProtectedActivity.class.getName(), nextStarted());
        assertEquals(GuideAppProtectedActivity.class.getName(), nextStarted());
        // Starting a scan reopens the scan screen once; turning scanning off and on again opens
        // nothing more.
        StateMonitor.getInstance().setInScanning(true);
        assertEquals(ScanResultActivity.class.getName(), nextStarted());
        assertNull(nextStarted());
        StateMonitor.getInstance().setInScanning(false);
        StateMonitor.getInstance().setInScanning(true);
        assertNull(nextStarted());
    }

    @Test
    public void unauthorizedCardGiveUpAndIgnoreLeaveOnlyThisList() {
        lockOn(true);
        RecyclerView list = list(open());
        ((AppLockFailedViewHolder) card(list)).ignoreAction.performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(SecurityProvider.isAppProtectionDismissed(app));
        list = list(open());
        // Item 0 removes the card from this list only: a fresh open shows it again.
        pickMenu(((AppLockFailedViewHolder) card(list)).settingLayout, 0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(1, list(open()).getAdapter().getItemCount());
    }

    @Test
    public void fixShowsTheRecommendDialogWithTwoRowsOfIconsThenTheDonePage() throws Exception {
        // Fourteen apps, more than the two rows hold; each row is expected to take at most six.
        for (int i = 0; i < 14; i++) {
            installApp("com.example.app" + i, "App " + i, 0xFF000000 + i);
        }
        // A tall icon is scaled down to the 300 floor, keeping its aspect ratio.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.app0",
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)));
        ScanResultActivity activity = open();
        activity.findViewById(R.id.scan_result_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout row = (LinearLayout) dialog.findViewById(R.id.linear_layout_promote_appLock_recommend_alert_dialog_apps);
        int second = ((LinearLayout) dialog.findViewById(R.id.linear_layout_promote_appLock_recommend_alert_dialog_apps2)).getChildCount();
        assertTrue(row.getChildCount() > 1 && row.getChildCount() <= 6 && second > 0 && second <= 6);
        // Icons load off the main thread: up to 250 polls 20 ms apart until the first two are set.
        for (int i = 0; i < 250 && (((ImageView) row.getChildAt(0)).getDrawable() == null
                || ((ImageView) row.getChildAt(1)).getDrawable() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap tall = ((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap();
        // 200 x 400 scaled to a height of 300 keeps the 1:2 ratio, giving width 150.
        assertEquals(150, tall.getWidth());
        assertEquals(300, tall.getHeight());
        // The second icon is app1's ColorDrawable, colour 0xFF000000 + 1.
        assertEquals(0xFF000001, ((ColorDrawable) ((ImageView) row.getChildAt(1)).getDrawable()).getColor());

        dialog.findViewById(R.id.text_view_promote_appLock_recommend_alert_dialog_right_action).performClick();
        assertEquals(GuideAppProtectedActivity.class.getName(), nextStarted());
        // Handled now: the next fix succeeds at once and the card leaves; then the done page.
        activity.findViewById(R.id.scan_result_action).performClick();
        assertEquals(0, list(activity).getAdapter().getItemCount());
        // With the card gone, the next fix opens the done page, whose title extra is checked.
        activity.findViewById(R.id.scan_result_action).performClick();
        assertEquals(activity.getString(R.string.security_scan_result_done_title),
                String.valueOf(shadowOf(app).getNextStartedActivity().getCharSequenceExtra("EXTRA_KEY_LABEL_TITLE")));
    }

    @Test
    public void guideLocksTheTickedAppsAndAsksForAPinWhenNoneIsSet() {
        installApp("com.example.bank", "Bank", 0xFF00FF00);
        installApp("com.example.chat", "Chat", 0xFFFF0000);
        GuideAppProtectedActivity guide = Robolectric.buildActivity(GuideAppProtectedActivity.class).setup().get();
        ListView apps = (ListView) guide.findViewById(R.id.guide_app_list);
        // Both installed apps are listed; ticking both and protecting turns lock on with two
        // locked apps and empties the recommendations.
        assertEquals(2, apps.getCount());
        apps.setItemChecked(0, true);
        apps.setItemChecked(1, true);
        guide.findViewById(R.id.guide_protect_action).performClick();
        assertTrue(AppLockProvider.isAppLockEnabled());
        assertEquals(2, AppLockProvider.getLockedAppCount());
        assertTrue(FreezeModeChecker.getRecommendedApps().isEmpty());
        assertTrue(guide.isFinishing());

        // No PIN was set, so the guide is expected to open PasswordSetActivity next.
        Intent passwordSet = shadowOf(app).getNextStartedActivity();
        assertEquals(PasswordSetActivity.class.getName(), passwordSet.getComponent().getClassName());
        PasswordSetActivity pinScreen = Robolectric.buildActivity(PasswordSetActivity.class, passwordSet).setup().get();
        ((EditText) pinScreen.findViewById(R.id.password_set_pin)).setText("2580");
        pinScreen.findViewById(R.id.password_set_confirm).performClick();

        // Reporting chat in front through the accessibility service is expected to start the lock
        // screen for it.
        LockScreenTest.bringToFront(Robolectric.setupService(CleanAccessibilityService.class), "com.example.chat");
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockAppActivity.class.getName(), lock.getComponent().getClassName());
        LockAppActivity lockScreen = Robolectric.buildActivity(LockAppActivity.class, lock).setup().get();
        LockScreenTest.enterPin(lockScreen.findViewById(R.id.pin_keyboard_normal_view), "2580");
        // Gives the unlock 300 ms of looper time before checking that the task moved to the back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(lockScreen).isTaskMovedToBack());
    }
}
