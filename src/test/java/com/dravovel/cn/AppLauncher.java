/*
 * Each test builds one screen with Robolectric and sets up what it needs through AppLockProvider,
 * PromoteUtil or installed packages. It then passes the activity to screenshot(), which draws its
 * decor view into a bitmap and saves it as a PNG. Screens reached through another component, such
 * as the lock or promote pages, are opened with the intent that component started, so their extras
 * match a real launch.
 */
package com.dravovel.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.dravovel.cn.module.appprotect.lockscreen.LockAppActivity;
import com.dravovel.cn.module.donepage.donepageresult.donepagead.PromoteAdActivity;
import com.dravovel.cn.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import com.dravovel.cn.module.fastboost.FastBoostActivity;
import com.lannotix.ads.AdNative;
import com.lannotix.ads.PlacementCommitter;
import com.lannotix.ads.PromoteUtil;
import com.dravovel.cn.module.appprotect.guide.GuideAppProtectedActivity;
import com.dravovel.cn.module.security.scanresult.ScanResultActivity;
import com.lannotix.ads.ScanResultCardsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app under Robolectric, the host: OptimizerApplication comes from the manifest, each
 * screen is opened and a PNG of it is written under target/screens/. Run by the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * Both sides are clamped to at least 1 pixel because Bitmap.createBitmap rejects a zero width
     * or height, which a view that was never laid out would give.
     */
    static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        // Drawing the decor view takes in the whole window, not only the content view.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The directory is created on each call; an existing one is left as it is, and a file of
        // the same name is overwritten.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void baseScreen() throws IOException {
        // ExternalAppCompatActivity is shown with no intent extras, as the shared base screen.
        screenshot(Robolectric.buildActivity(ExternalAppCompatActivity.class).setup().get(), "base");
    }

    @Test
    public void fastBoostScreen() throws IOException {
        // Opened as the browsing-history content's click opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastBoostActivity.class)
                .putExtra("EXTRA_BOOST_TITLE", "Browsing History")
                .putExtra("EXTRA_BOOST_MESSAGE", "Browsing history cleaned");
        screenshot(Robolectric.buildActivity(FastBoostActivity.class, intent).setup().get(), "fast_boost");
    }

    @Test
    public void lockScreen() throws IOException {
        android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
        app.packageName = "com.example.gallery";
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.nonLocalizedLabel = "Gallery";
        // The package is installed so the lock screen can find the Gallery label for it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        AppLockProvider.setAppLockEnabled(true);
        AppLockProvider.setLockStyle(AppLockProvider.LOCK_STYLE_PIN);
        AppLockProvider.setPinPassword("1234");
        // With app lock on, PIN style, PIN 1234 and the package locked, bringing it to the front
        // makes the service start the lock screen.
        AppLockProvider.addLockedApp(app.packageName);
        // The locked app comes to the front: the accessibility service opens its lock.
        com.dravovel.cn.module.appprotect.lockscreen.LockScreenTest.bringToFront(
                Robolectric.setupService(com.lannotix.ads.CleanAccessibilityService.class), app.packageName);
        // The intent the service started is replayed into LockAppActivity, so the lock opens for
        // this package.
        android.content.Intent lock = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screenshot(Robolectric.buildActivity(LockAppActivity.class, lock).setup().get(), "lock");
    }

    @Test
    public void bottomAlert() throws IOException {
        // The description holds a %s placeholder and the value string goes alongside it, with
        // separate texts for both buttons.
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.dravovel.cn.externalcontrol.bottomalert.ExternalBottomAlertActivity.class)
                .putExtra("EXTRA_ICON_ID", android.R.drawable.ic_dialog_info)
                .putExtra("EXTRA_DESCRIPTION", "Free up %s")
                .putExtra("EXTRA_DES_VALUE_STRING", "1.2 GB")
                .putExtra("EXTRA_SUB_DESCRIPTION", "Junk files found")
                .putExtra("EXTRA_ACCEPT_BUTTON_TEXT", "Clean")
                .putExtra("EXTRA_CANCEL_BUTTON_TEXT", "Later");
        screenshot(Robolectric.buildActivity(com.dravovel.cn.externalcontrol.bottomalert.ExternalBottomAlertActivity.class,
                intent).setup().get(), "bottom_alert");
    }

    @Test
    public void donePageList() throws IOException {
        // App lock is turned on here and off in promoteAd. The intent that startPromoteActivity
        // starts is then opened in DonePageListActivity here and in PromoteAdActivity there.
        AppLockProvider.setAppLockEnabled(true);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PromoteUtil.startPromoteActivity(from, "Security", from.getString(R.string.security_scan_title),
                from.getString(R.string.security_scan_result_done_title), from.getString(R.string.security_scan_result_done_subtitle));
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        screenshot(Robolectric.buildActivity(DonePageListActivity.class, started).setup().get(), "done_page_list");
    }

    @Test
    public void promoteAd() throws IOException {
        AppLockProvider.setAppLockEnabled(false);
        // An ad is made ready under DonePageExpress first, so the promote page has content to
        // show.
        PlacementCommitter.putReadyAd("DonePageExpress", new AdNative("Cleaner", "Free up space on your phone", "Install"));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PromoteUtil.startPromoteActivity(from, "Security", from.getString(R.string.security_scan_title),
                from.getString(R.string.security_scan_result_done_title), from.getString(R.string.security_scan_result_done_subtitle));
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(PromoteAdActivity.class, started).setup().get();
        // One second of main-looper time passes, so delayed work posted by the page runs before
        // the capture.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screenshot(page, "promote_ad");
    }

    @Test
    public void passwordSetScreen() throws IOException {
        screenshot(Robolectric.buildActivity(com.dravovel.cn.module.appprotect.settings.PasswordSetActivity.class)
                .setup().get(), "password_set");
    }

    @Test
    public void relockSettingScreen() throws IOException {
        screenshot(Robolectric.buildActivity(com.dravovel.cn.module.appprotect.settings.AppLockSettingActivity.class)
                .setup().get(), "relock_setting");
    }

    @Test
    public void securityQuestionScreen() throws IOException {
        // The question is stored before the screen is built, so it is there when the screen
        // starts.
        AppLockProvider.setSecurityQuestion("Your first pet?", "Rex");
        screenshot(Robolectric.buildActivity(
                com.dravovel.cn.module.appprotect.forgetpassword.FindBySecurityQuestionActivity.class)
                .setup().get(), "security_question");
    }

    @Test
    public void questionOrGoogleScreen() throws IOException {
        screenshot(Robolectric.buildActivity(
                com.dravovel.cn.module.appprotect.forgetpassword.FindBySecurityQuestionOrGoogleActivity.class)
                .setup().get(), "question_or_google");
    }

    @Test
    public void scanResultScreen() throws IOException {
        AppLockProvider.setAppLockEnabled(false);
        // Two apps, each given a colour, are installed before the scan screen is built.
        ScanResultCardsTest.installApp("com.example.bank", "Bank", Color.GREEN);
        ScanResultCardsTest.installApp("com.example.chat", "Chat", Color.BLUE);
        Activity scan = Robolectric.buildActivity(ScanResultActivity.class).setup().get();
        // Idling the main looper runs the work the scan screen posted before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(scan, "scan_result");
        screenshot(Robolectric.buildActivity(GuideAppProtectedActivity.class).setup().get(), "guide_app_protected");
        // The second capture shows the same screen with app lock on, Bank locked and usage access
        // off, saved as scan_result_safe.
        AppLockProvider.setAppLockEnabled(true);
        AppLockProvider.addLockedApp("com.example.bank");
        ScanResultCardsTest.setUsageAccess(false);
        screenshot(Robolectric.buildActivity(ScanResultActivity.class).setup().get(), "scan_result_safe");
    }

    @Test
    public void callBlocker() throws Exception {
        java.util.List<com.lannotix.ads.CallLogHelper.CallLogEntry> entries = new java.util.ArrayList<>();
        // The list holds a repeated number and a private caller, so the page has both cases to
        // show.
        String[] numbers = {"5551234", "PRIVATE_NUMBER", "5551234", "5559876"};
        for (int i = 0; i < numbers.length; i++) {
            com.lannotix.ads.CallLogHelper.CallLogEntry entry = new com.lannotix.ads.CallLogHelper.CallLogEntry();
            // i / 3 is 0 for the first three entries, which get the current time, and 1 for the
            // fourth, which is 86,400,000 ms (one day) earlier. The trailing 1000L makes the last
            // multiplication long.
            entry.timestamp = System.currentTimeMillis() - (i / 3) * 24 * 3600 * 1000L;
            entry.number = numbers[i];
            entries.add(entry);
        }
        // Entries are saved before the activity starts, so it finds them when it loads.
        com.lannotix.ads.BlockedCallStore.save(entries);
        Activity page = Robolectric.buildActivity(com.dravovel.cn.module.callassistant.CallBlockerActivity.class).setup().get();
        // Real time passes here, which looper idling does not give, so work off the main thread
        // can finish before queued main-thread work runs.
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screenshot(page, "call_blocker");
    }
}
