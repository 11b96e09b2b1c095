/*
 * Robolectric tests of the app lock. Each test seeds a locked, installed package through
 * AppLockProvider, asks LockSessionManager.startLock for a session, and builds LockAppActivity
 * from the intent that call starts. Input is simulated by clicking the PIN keyboard's buttons, by
 * dispatching touch events for patterns and the disguise slider, and by feeding window-change
 * events to CleanAccessibilityService. Delayed work in the activity runs only when the main looper
 * is advanced, so assertions about shaking, photos and unlocking follow a timed idle. Provider
 * settings, the session manager and the theme package name are shared across tests, so seed resets
 * the settings and tests that change the theme package restore it.
 */
package com.dravovel.cn.module.appprotect.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.TextView;

import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.lannotix.ads.AppLockThemeUtil;
import com.lannotix.ads.CleanAccessibilityService;
import com.lannotix.ads.LockSessionManager;
import com.lannotix.ads.NotificationCenter;
import com.lannotix.ads.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private static final String APP = "com.example.gallery";
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test so each one starts from the same lock state, whatever earlier tests
     * changed. It installs APP with the label Gallery, which the lock screen shows. It then sets
     * the lock to enabled, PIN style with PIN 1234, pattern 0124 (cells 0, 1, 2, 4), theme 0,
     * relock type 0, no intruder photo, no relock hint, not disguised, and APP in the locked list.
     */
    @Before
    public void seed() {
        PackageInfo app = new PackageInfo();
        app.packageName = APP;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = APP;
        app.applicationInfo.nonLocalizedLabel = "Gallery";
        // Without this install, startLock refuses the package, as the test with com.example.absent
        // shows.
        shadowOf(context.getPackageManager()).installPackage(app);
        AppLockProvider.setAppLockEnabled(true);
        AppLockProvider.setLockStyle(AppLockProvider.LOCK_STYLE_PIN);
        AppLockProvider.setPinPassword("1234");
        AppLockProvider.setPatternPassword("0124");
        AppLockProvider.setLockTheme(0);
        AppLockProvider.setRelockType(0);
        AppLockProvider.setIntruderSelfieEnabled(false);
        AppLockProvider.setShouldHintRelockType(false);
        AppLockProvider.setAppDisguised(APP, false);
        AppLockProvider.addLockedApp(APP);
    }

    /**
     * Fails the test unless startLock accepts APP and the next started activity is
     * LockAppActivity. The activity is built from that very intent, so it receives whatever extras
     * the session put there to tell it which app it guards.
     */
    private LockAppActivity openLock() {
        assertTrue(LockSessionManager.getInstance().startLock(APP));
        Intent intent = shadowOf(context).getNextStartedActivity();
        assertEquals(LockAppActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LockAppActivity.class, intent).setup().get();
    }

    /**
     * Clicks each digit in turn by scanning the keyboard's first four child rows for a Button
     * whose text is that digit. Every row child is cast to Button, and a digit with no matching
     * key is skipped without failing.
     */
    public static void enterPin(View keyboard, String pin) {
        for (char digit : pin.toCharArray()) {
            for (int row = 0; row < 4; row++) {
                ViewGroup keys = (ViewGroup) ((ViewGroup) keyboard).getChildAt(row);
                for (int i = 0; i < keys.getChildCount(); i++) {
                    Button key = (Button) keys.getChildAt(i);
                    if (key.getText().toString().equals(String.valueOf(digit))) {
                        key.performClick();
                    }
                }
            }
        }
    }

    /** Touches down at the first point, moves through the others and lifts at the last. */
    private static void drag(View view, float[]... points) {
        // The whole gesture shares one down time, and each event is one millisecond later than the
        // one before, so three points produce events at t, t+1 and t+2.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // With one point only ACTION_DOWN is sent and no UP; with two points DOWN is followed
            // directly by UP, with no MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, points[i][0], points[i][1], 0));
        }
    }

    /**
     * Maps cell numbers 0 to 8, read row by row on a 3x3 grid, to cell centres. The width is used
     * for both axes, so the view is taken to be square.
     */
    private static void drawPattern(View view, int... cells) {
        float[][] points = new float[cells.length][];
        float cell = view.getWidth() / 3f;
        for (int i = 0; i < cells.length; i++) {
            // Example: on a 300-pixel view cell is 100, so cell 5 (column 2, row 1) becomes the
            // point (250, 150).
            points[i] = new float[]{cell * (cells[i] % 3 + 0.5f), cell * (cells[i] / 3 + 0.5f)};
        }
        drag(view, points);
    }

    /**
     * Runs the main-looper tasks that are due within the given time; idle(0) runs only what is
     * already due, such as broadcasts and listener callbacks posted so far.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void sessionOpensTheLockWithTheAppLabelAndThemeColour() {
        // Theme 1 must colour both the background and the status bar with the teal colour resource
        // the test compares against.
        AppLockProvider.setLockTheme(1);
        LockAppActivity activity = openLock();

        assertEquals("Gallery", ((TextView) activity.findViewById(R.id.title_app_name)).getText().toString());
        assertEquals("Gallery", ((TextView) activity.findViewById(R.id.panel_app_name)).getText().toString());
        int teal = context.getResources().getColor(R.color.app_lock_theme_teal);
        assertEquals(teal, ((ColorDrawable) activity.findViewById(R.id.app_lock_background).getBackground()).getColor());
        assertEquals(teal, activity.getWindow().getStatusBarColor());
        // PIN style, set in seed, shows the keyboard and hides the pattern view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pin_keyboard_normal_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gesture_unlock_pattern_view).getVisibility());
    }

    /** A window of packageName came to the front, as the accessibility service is told. */
    public static void bringToFront(CleanAccessibilityService service, String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        service.onAccessibilityEvent(event);
    }

    /**
     * Consumes the next started-activity intent, so each call sees only activities started since
     * the previous check; a null intent means nothing was started.
     */
    private boolean lockStarted() {
        Intent intent = shadowOf(context).getNextStartedActivity();
        return intent != null && LockAppActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    @Test
    public void aLockedAppComingToTheFrontOpensTheLockOnce() {
        // After an unlock, the lock screen's own package coming forward and APP returning, even
        // twice, must not lock again. Another package coming forward does not lock either, but APP
        // returning after it does, so leaving for a different app ends the pass.
        CleanAccessibilityService service = Robolectric.setupService(CleanAccessibilityService.class);
        bringToFront(service, APP);
        assertTrue(lockStarted());
        LockSessionManager.getInstance().unlock(APP);
        bringToFront(service, context.getPackageName());
        bringToFront(service, APP);
        bringToFront(service, APP);
        assertFalse(lockStarted());
        bringToFront(service, "com.example.other");
        assertFalse(lockStarted());
        bringToFront(service, APP);
        assertTrue(lockStarted());
    }

    @Test
    public void theLockOpensInTheThemePackagesColour() {
        // The stub Resources below answer every colour lookup with this value, so the background
        // can match it only if the theme package's resources were actually read.
        final int themeColor = 0xFF8E24AA;
        String theme = "com.oneapp.max.applock.theme.purple";
        PackageInfo info = new PackageInfo();
        info.packageName = theme;
        shadowOf(context.getPackageManager()).installPackage(info);
        Resources own = context.getResources();
        // Robolectric hands out this Resources for the theme package. getIdentifier resolves only
        // the name theme_color to a non-zero id, so any other lookup finds nothing.
        ShadowPackageManager.resources.put(theme, new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String packageName) {
                return name.equals("theme_color") ? 0x7f990001 : 0;
            }

            @Override
            public int getColor(int id) {
                return themeColor;
            }
        });
        assertTrue(LockSessionManager.getInstance().startLock(APP)); // the theme manager starts
        // Discards the activity started by that first startLock, so openLock reads the intent from
        // its own call.
        shadowOf(context).getNextStartedActivity();
        try {
            AppLockThemeUtil.setAppLockThemePackageName(theme);
            // Lets the theme change reach its listeners before the lock opens.
            idle(0);
            LockAppActivity activity = openLock();
            assertEquals(themeColor, ((ColorDrawable) activity.findViewById(R.id.app_lock_background).getBackground()).getColor());
        } finally {
            // Restores the app's own package as the theme source so later tests get the built-in
            // colours; the idle delivers that change as well.
            AppLockThemeUtil.setAppLockThemePackageName("com.dravovel.cn");
            idle(0);
        }
    }

    @Test
    public void lockOpensOnlyForALockedInstalledAppWithAPasswordAndNoPass() {
        // Each refusal is checked in turn: lock disabled, package not in the locked list, locked
        // but not installed, pattern style with an empty pattern, and a one-time ignore. The null
        // check shows that none of them started an activity, and the last call shows the ignore is
        // spent after a single refusal.
        LockSessionManager session = LockSessionManager.getInstance();
        AppLockProvider.setAppLockEnabled(false);
        assertFalse(session.startLock(APP));
        AppLockProvider.setAppLockEnabled(true);
        assertFalse(session.startLock("com.example.other"));
        AppLockProvider.addLockedApp("com.example.absent");
        assertFalse(session.startLock("com.example.absent"));
        AppLockProvider.setLockStyle(AppLockProvider.LOCK_STYLE_PATTERN);
        AppLockProvider.setPatternPassword("");
        assertFalse(session.startLock(APP));
        // Switching back to PIN style with PIN 1234 leaves the one-time ignore as the only reason
        // to refuse.
        AppLockProvider.setLockStyle(AppLockProvider.LOCK_STYLE_PIN);
        AppLockProvider.ignoreLockOnce(APP);
        assertFalse(session.startLock(APP));
        assertNull(shadowOf(context).getNextStartedActivity());
        assertTrue(session.startLock(APP));
    }

    @Test
    public void wrongPinShakesAndCountsTowardTheIntruderPhotoRightPinUnlocks() {
        // With a limit of 2, the first wrong PIN only shakes the screen and the second shows the
        // camera preview for the photo.
        AppLockProvider.setIntruderSelfieEnabled(true);
        AppLockProvider.setIntruderAttemptLimit(2);
        // Registers a front-facing camera so there is one to open for the photo.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        LockAppActivity activity = openLock();
        View keyboard = activity.findViewById(R.id.pin_keyboard_normal_view);
        SnapSurfaceView camera = activity.findViewById(R.id.camera_surface);

        enterPin(keyboard, "1111");
        // The shake shows up as an animation set on the parent of the app name panel.
        assertTrue(((View) activity.findViewById(R.id.panel_app_name).getParent()).getAnimation() != null);
        assertEquals(View.INVISIBLE, camera.getVisibility());
        // Advances the looper one second so delayed work from the wrong entry runs before the next
        // one.
        idle(1000);
        enterPin(keyboard, "2222");
        assertEquals(View.VISIBLE, camera.getVisibility());
        // The device's surface is ready: the photo is taken and saved.
        shadowOf(camera).getFakeSurfaceHolder().emitSurfaceChanged(0, 1, 1);
        assertEquals(View.INVISIBLE, camera.getVisibility());
        // Photos are written to an intruder folder under the files directory, named starting with
        // the locked package. Exactly one file means one photo for the two wrong entries.
        File[] photos = new File(context.getFilesDir(), "intruder").listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().startsWith(APP));
        // A wrong PIN never leaves the lock screen.
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        idle(1000);
        enterPin(keyboard, "1234");
        // The unlock completes after a delay, so the task is moved to the back only once 300 ms
        // have run.
        idle(300);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        // Unlocked with relock type 0: the app passes its next lock check.
        assertFalse(LockSessionManager.getInstance().startLock(APP));
        // The single check above used up the pass, so the next check locks again.
        assertTrue(LockSessionManager.getInstance().startLock(APP));
    }

    @Test
    public void rightPatternUnlocksWrongOneDoesNot() {
        AppLockProvider.setLockStyle(AppLockProvider.LOCK_STYLE_PATTERN);
        LockAppActivity activity = openLock();
        View pattern = activity.findViewById(R.id.gesture_unlock_pattern_view);
        assertEquals(View.VISIBLE, pattern.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pin_keyboard_normal_view).getVisibility());

        // Cells 0, 1, 2, 5 differ from the stored 0124 only in the last cell. The wait lets any
        // delayed unlock run before the test checks that none happened.
        drawPattern(pattern, 0, 1, 2, 5);
        idle(300);
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        drawPattern(pattern, 0, 1, 2, 4);
        idle(300);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void disguisedAppShowsItsCoverUntilSlidAcross() {
        AppLockProvider.setAppDisguised(APP, true);
        LockAppActivity activity = openLock();
        View cover = activity.findViewById(R.id.disguise_top_layer_view_group);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals("Gallery", ((TextView) activity.findViewById(R.id.disguise_app_title)).getText().toString());
        // While the cover is up, the PIN keyboard is not in the view hierarchy at all, rather than
        // merely hidden.
        assertNull(activity.findViewById(R.id.pin_keyboard_normal_view));

        View bar = activity.findViewById(R.id.disguise_slide_bar);
        // Both drags start at an x equal to half the bar's height, near its left end. The last
        // point repeats the move point, so the finger lifts where it stopped.
        float y = bar.getHeight() / 2f;
        drag(bar, new float[]{y, y}, new float[]{bar.getWidth() / 2f, y}, new float[]{bar.getWidth() / 2f, y});
        // Sliding half the width leaves the cover in place; only the full-width slide removes it
        // and shows the keyboard.
        assertEquals(View.VISIBLE, cover.getVisibility());
        drag(bar, new float[]{y, y}, new float[]{bar.getWidth(), y}, new float[]{bar.getWidth(), y});
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pin_keyboard_normal_view).getVisibility());
    }

    @Test
    public void unlocksLastUntilTheRelockRuleEnds() {
        LockSessionManager session = LockSessionManager.getInstance();
        // This unlock passes any number of checks until the screen-off broadcast, delivered by
        // idle(0), ends it.
        session.unlockUntilScreenOff(APP);
        assertFalse(session.startLock(APP));
        assertFalse(session.startLock(APP));
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        assertTrue(session.startLock(APP));

        // Relock type 1 also passes repeated checks, unlike type 0 below, which passes only one.
        AppLockProvider.setRelockType(1);
        session.unlock(APP);
        assertFalse(session.startLock(APP));
        assertFalse(session.startLock(APP));
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);

        // Back within a minute of an unlock with relock type 0: the relock hint is asked once.
        AppLockProvider.setRelockType(0);
        // Clears the flag that records the relock hint was already given, in the store named here,
        // so the hint can be offered again.
        PrefStore.getInstance(context, "optimizer_app_lock_work").putBoolean("PREF_KEY_RELOCK_TYPE_HINTED", false);
        session.unlock(APP);
        assertFalse(session.startLock(APP));
        assertTrue(session.startLock(APP));
        // shouldHintChangeReLockType is true after the first lock shown and false after the next,
        // so the hint is offered only once.
        session.onLockShown();
        assertTrue(session.shouldHintChangeReLockType());
        session.onLockShown();
        assertFalse(session.shouldHintChangeReLockType());
    }

    @Test
    public void themePackageChangeWithTheLockOnPostsTheThemeNotification() {
        // Opens the lock first, since the notification is expected while the lock screen is
        // showing.
        openLock();
        final List<String> posted = new ArrayList<>();
        NotificationCenter.Observer observer = new NotificationCenter.Observer() {
            @Override
            public void onReceive(String name) {
                posted.add(name);
            }
        };
        // Observers are registered on a static centre, so the finally block removes this one to
        // keep it from receiving events in later tests.
        NotificationCenter.addObserver("NOTIFICATION_NAME_THEME_RESOURCE_CHANGED", observer);
        try {
            AppLockThemeUtil.setAppLockThemePackageName("com.oneapp.max.applock.theme.blue");
            // The idle delivers the change before the list is checked.
            idle(0);
            assertFalse(posted.isEmpty());
            // A change of the default theme's colour scheme is posted too.
            posted.clear();
            AppLockProvider.setLockTheme(2);
            idle(0);
            assertFalse(posted.isEmpty());
        } finally {
            NotificationCenter.removeObserver(observer);
        }
    }
}
