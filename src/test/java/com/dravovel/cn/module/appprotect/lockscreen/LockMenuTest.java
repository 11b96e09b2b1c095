/*
 * Drives LockAppActivity's settings menu and the screens behind it. setUp installs a Chat package
 * and locks it with PIN 1234 and pattern 0125. openLock asks LockSessionManager to lock it and
 * builds the lock activity from the intent that call started. Helpers reach the private PopupMenu
 * by reflection, type on PIN keyboards, draw patterns with touch events and press dialog buttons,
 * idling the main looper where posted work must run. Several tests end by checking that startLock
 * refuses right after an unlock.
 */
package com.dravovel.cn.module.appprotect.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.dravovel.cn.module.appprotect.forgetpassword.FindBySecurityQuestionActivity;
import com.dravovel.cn.module.appprotect.forgetpassword.FindBySecurityQuestionOrGoogleActivity;
import com.dravovel.cn.module.appprotect.settings.AppLockSettingActivity;
import com.dravovel.cn.module.appprotect.settings.PasswordSetActivity;
import com.lannotix.ads.LockSessionManager;
import com.lannotix.ads.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

/** The lock screen's menu and the screens it opens, on a lock opened through the lock session. */
@RunWith(RobolectricTestRunner.class)
public class LockMenuTest {

    /**
     * The package that setUp installs and locks, and that every test opens the lock for.
     */
    private static final String PKG = "com.example.chat";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The preference provider keeps values in static memory, which outlives a test.
        PrefStore.getInstance(app, AppLockProvider.PREF_FILE).clear();
        // The second preference file is cleared for the same reason.
        PrefStore.getInstance(app, "optimizer_app_lock_work").clear();
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.nonLocalizedLabel = "Chat";
        // The package is installed so the lock screen and menu can resolve its label, Chat.
        shadowOf(app.getPackageManager()).installPackage(info);
        AppLockProvider.setAppLockEnabled(true);
        AppLockProvider.setPinPassword("1234");
        // The pattern 0125 names cells of the 3 by 3 grid, counted row by row from 0: the whole
        // top row, then the right cell of the middle row.
        AppLockProvider.setPatternPassword("0125");
        AppLockProvider.addLockedApp(PKG);
    }

    private LockAppActivity openLock() {
        // startLock must report that it started the lock. The activity is then built from the
        // intent it started, as the system would open it.
        assertTrue(LockSessionManager.getInstance().startLock(PKG));
        return Robolectric.buildActivity(LockAppActivity.class, next()).setup().get();
    }

    private Intent next() {
        // Robolectric hands out each started intent once and gives null when none is left; the
        // tests use the null to check that nothing opened.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the settings menu the way its button does. */
    private static Menu openMenu(LockAppActivity lock) throws Exception {
        // Each call clicks the button again, so the menu reflects the current state, such as a
        // changed lock style or recovery type.
        lock.findViewById(R.id.right_upper_settings).performClick();
        // settingsMenu is private in LockAppActivity, so reflection reads the PopupMenu the click
        // built.
        Field field = LockAppActivity.class.getDeclaredField("settingsMenu");
        field.setAccessible(true);
        return ((PopupMenu) field.get(lock)).getMenu();
    }

    private static boolean visible(LockAppActivity lock, int itemId) throws Exception {
        return openMenu(lock).findItem(itemId).isVisible();
    }

    private static String title(LockAppActivity lock) throws Exception {
        return openMenu(lock).findItem(R.id.lock_app_item_pattern_visible).getTitle().toString();
    }

    private static void tap(LockAppActivity lock, int itemId) throws Exception {
        Menu menu = openMenu(lock);
        // A tapped item must be visible, as a user could not tap a hidden one.
        assertTrue(menu.findItem(itemId).isVisible());
        menu.performIdentifierAction(itemId, 0);
    }

    /** Types the PIN on the identify view, or draws the pattern when that is what it asks for. */
    private static void identify(LockAppActivity lock, String secret) {
        // The identify layer must already be showing. The pattern view's visibility decides
        // whether the secret is drawn or typed as a PIN.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.identify_top_layer_view_group).getVisibility());
        View pattern = lock.findViewById(R.id.identify_pattern_view);
        if (pattern.getVisibility() != View.VISIBLE) {
            typePin((ViewGroup) lock.findViewById(R.id.identify_pin_keyboard), secret);
            return;
        }
        // Laying out the view at 300 by 300 pixels makes each grid cell 100 pixels, and every
        // touch lands on a cell centre: cell c is at x = c % 3 * 100 + 50, y = c / 3 * 100 + 50.
        pattern.layout(0, 0, 300, 300);
        // The loop runs one step past the last character, because Math.min holds the index at the
        // last character. For 0125 it sends DOWN at cell 0 (50,50), MOVE at 1 (150,50) and 2
        // (250,50), MOVE at 5 (250,150), then UP again at 5.
        for (int i = 0; i <= secret.length(); i++) {
            int cell = secret.charAt(Math.min(i, secret.length() - 1)) - '0';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < secret.length() ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            pattern.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, cell % 3 * 100 + 50, cell / 3 * 100 + 50, 0));
        }
    }

    private static void typePin(ViewGroup keyboard, String pin) {
        // Each digit is looked up by button text across all rows, and every match is clicked. The
        // keyboard's children must be rows whose children are all Buttons, or the casts throw
        // ClassCastException.
        for (char digit : pin.toCharArray()) {
            for (int r = 0; r < keyboard.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) keyboard.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++) {
                    if (((Button) row.getChildAt(k)).getText().toString().equals(String.valueOf(digit))) {
                        row.getChildAt(k).performClick();
                    }
                }
            }
        }
    }

    /** Enters the PIN on the lock screen itself and lets the 200 ms unlock delay pass. */
    private static void unlockWithPin(LockAppActivity lock, String pin) {
        typePin((ViewGroup) lock.findViewById(R.id.pin_keyboard_normal_view), pin);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void click(AlertDialog dialog) {
        // The positive button is pressed, then the main looper idles so work the dialog posted
        // runs before the next check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(Dialog dialog) {
        // Reads the dialog body from the platform's android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void addGoogleAccount(Activity activity) {
        // The account is added through the application's AccountManager, and the com.google
        // authenticator through the given activity's.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("me@gmail.com", "com.google"));
        shadowOf(AccountManager.get(activity)).addAuthenticator("com.google");
    }

    @Test
    public void doNotLockThisAppAfterIdentityCheck() throws Exception {
        LockAppActivity lock = openLock();
        // With no pattern style chosen in setUp, the pattern visibility item is hidden.
        assertFalse(visible(lock, R.id.lock_app_item_pattern_visible));
        tap(lock, R.id.lock_app_item_do_not_lock_this_app);
        // Cancelling the identity check closes its layer and changes nothing, so the item can be
        // tapped again.
        lock.findViewById(R.id.identify_cancel).performClick();
        assertEquals(View.GONE, lock.findViewById(R.id.identify_top_layer_view_group).getVisibility());
        tap(lock, R.id.lock_app_item_do_not_lock_this_app);
        // A wrong PIN leaves the app locked. The right one removes it from the locked list, sends
        // the task back and shows the do-not-lock toast.
        identify(lock, "9999");
        assertTrue(AppLockProvider.isAppLocked(PKG));
        identify(lock, "1234");
        assertFalse(AppLockProvider.isAppLocked(PKG));
        assertTrue(shadowOf(lock).isTaskMovedToBack());
        assertEquals(lock.getString(R.string.app_lock_do_not_lock_this_app_toast_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void patternVisibilityFlipsTheFlagAndNamesTheNextAction() throws Exception {
        AppLockProvider.setLockStyle(AppLockProvider.LOCK_STYLE_PATTERN);
        LockAppActivity lock = openLock();
        // The title names the action the tap will take: while the path is shown it offers
        // invisible patterns, and after the flag is set it offers visible ones.
        assertEquals(lock.getString(R.string.app_lock_invisible_patterns), title(lock));
        tap(lock, R.id.lock_app_item_pattern_visible);
        assertTrue(AppLockProvider.isPatternPathHidden());
        assertEquals(lock.getString(R.string.app_lock_visible_patterns), title(lock));
        tap(lock, R.id.lock_app_item_pattern_visible);
        assertFalse(AppLockProvider.isPatternPathHidden());
    }

    @Test
    public void relockSettingOpensAfterPatternCheckAndStoresTheChoice() throws Exception {
        AppLockProvider.setLockStyle(AppLockProvider.LOCK_STYLE_PATTERN);
        LockAppActivity lock = openLock();
        tap(lock, R.id.lock_app_item_re_lock_setting);
        // Under the pattern style identify draws the secret, so 1234 is a wrong pattern over cells
        // 1 to 4 and starts nothing. 0125 passes and opens the relock setting screen.
        identify(lock, "1234");
        assertNull(next());
        identify(lock, "0125");
        AppLockSettingActivity screen = Robolectric.buildActivity(AppLockSettingActivity.class, next()).setup().get();
        // Choosing the screen-off option stores relock type 1.
        screen.findViewById(R.id.relock_type_screen_off).performClick();
        assertEquals(1, AppLockProvider.getRelockType());
    }

    @Test
    public void forgotPasswordByGoogleAccountResetsThePin() throws Exception {
        LockAppActivity lock = openLock();
        // With no Google account on the device, the menu item shows the no-account dialog instead
        // of a recovery route.
        tap(lock, R.id.lock_app_item_forget_password);
        assertEquals(lock.getString(R.string.forget_password_exception_no_google_account_content),
                message(ShadowDialog.getLatestDialog()));

        addGoogleAccount(lock);
        tap(lock, R.id.lock_app_item_forget_password);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(lock.getString(R.string.forget_password_have_google_account_dialog_content), message(confirm));
        // Confirming marks com.google.android.gms to pass the lock once, and consuming that mark
        // here returns true.
        click(confirm);
        assertTrue(AppLockProvider.consumeIgnoreLockOnce("com.google.android.gms"));

        // The reset screen was started for a result, and its intent is used to build
        // PasswordSetActivity.
        Intent reset = shadowOf(lock).getNextStartedActivityForResult().intent;
        PasswordSetActivity setter = Robolectric.buildActivity(PasswordSetActivity.class, reset).setup().get();
        EditText pin = setter.findViewById(R.id.password_set_pin);
        pin.setText("56");
        // A two-digit PIN is refused and the screen stays open; the four-digit one is accepted.
        setter.findViewById(R.id.password_set_confirm).performClick();
        assertFalse(setter.isFinishing());
        pin.setText("5678");
        setter.findViewById(R.id.password_set_confirm).performClick();
        // The setter's result code and intent are handed back to the lock by hand, which then
        // shows the reset toast.
        shadowOf(lock).receiveResult(reset, shadowOf(setter).getResultCode(), shadowOf(setter).getResultIntent());
        assertEquals(lock.getString(R.string.app_lock_reset_success_text), ShadowToast.getTextOfLatestToast());

        // The new PIN 5678 unlocks the app, and right after that startLock refuses to lock it
        // again.
        unlockWithPin(lock, "5678");
        assertTrue(shadowOf(lock).isTaskMovedToBack());
        assertFalse(LockSessionManager.getInstance().startLock(PKG));
    }

    /** confirmCredentials fails the way it does offline. */
    @Implements(AccountManager.class)
    public static class OfflineAccountManager extends ShadowAccountManager {
        @Implementation
        protected AccountManagerFuture<Bundle> confirmCredentials(Account account, Bundle options,
                Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            // The future is a dynamic proxy whose every method throws IOException("no network"),
            // so getResult fails as it would without a connection. The callback runs at once on
            // the calling thread instead of through the handler.
            @SuppressWarnings("unchecked")
            AccountManagerFuture<Bundle> future = (AccountManagerFuture<Bundle>) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[] {AccountManagerFuture.class},
                    (proxy, method, args) -> {
                        throw new IOException("no network");
                    });
            callback.run(future);
            return future;
        }
    }

    @Test
    @Config(shadows = OfflineAccountManager.class)
    public void forgotPasswordOfflineShowsTheNetworkDialog() throws Exception {
        // The shadow is active only for this test, through @Config, so confirming the account
        // fails and the network error dialog follows.
        LockAppActivity lock = openLock();
        addGoogleAccount(lock);
        tap(lock, R.id.lock_app_item_forget_password);
        click(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(lock.getString(R.string.forget_password_exception_network_error_content),
                message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void forgotPasswordByQuestionLeadsToTheResetScreen() throws Exception {
        // The question route needs both the recovery type and a stored question.
        AppLockProvider.setForgetPasswordType(AppLockProvider.FORGET_PASSWORD_TYPE_QUESTION);
        AppLockProvider.setSecurityQuestion("Pet?", "Rex");
        LockAppActivity lock = openLock();
        tap(lock, R.id.lock_app_item_forget_password);
        FindBySecurityQuestionActivity screen =
                Robolectric.buildActivity(FindBySecurityQuestionActivity.class, next()).setup().get();
        EditText answer = screen.findViewById(R.id.security_answer);
        // A wrong answer sets an error on the field and starts nothing.
        answer.setText("Max");
        screen.findViewById(R.id.security_answer_confirm).performClick();
        assertEquals(screen.getString(R.string.forget_password_security_question_wrong_answer), answer.getError().toString());
        answer.setText("Rex");
        screen.findViewById(R.id.security_answer_confirm).performClick();
        Intent reset = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The right answer starts the reset screen for a result, marked as a forgotten-password
        // reset. RESULT_OK from it finishes the question screen.
        assertTrue(reset.getBooleanExtra(PasswordSetActivity.INTENT_EXTRA_KEY_START_ACTIVITY_FOR_FORGOT_PASSWORD, false));
        shadowOf(screen).receiveResult(reset, Activity.RESULT_OK, new Intent());
        assertTrue(screen.isFinishing());

        // With an account the combined screen opens; its Google route confirms the account first.
        addGoogleAccount(lock);
        tap(lock, R.id.lock_app_item_forget_password);
        FindBySecurityQuestionOrGoogleActivity choice =
                Robolectric.buildActivity(FindBySecurityQuestionOrGoogleActivity.class, next()).setup().get();
        // The combined screen is a new activity, so the account and authenticator are added
        // through it as well.
        addGoogleAccount(choice);
        choice.findViewById(R.id.forget_password_by_google).performClick();
        // Idling runs the confirmCredentials callback, after which the reset screen is started for
        // a result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PasswordSetActivity.class.getName(),
                shadowOf(choice).getNextStartedActivityForResult().intent.getComponent().getClassName());
        choice.findViewById(R.id.forget_password_by_question).performClick();
        // The question button opens the plain question screen with a normal start.
        assertEquals(FindBySecurityQuestionActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void forgetPasswordItemShowsPerRecoveryType() throws Exception {
        LockAppActivity lock = openLock();
        // Type 3 without a question keeps the last visibility; any type but 1 and 3 hides it.
        int[] types = {2, 3, 3, 2, 1};
        boolean[] shown = {false, false, true, false, true};
        // Trace: type 2 hides the item; type 3 with no question keeps it hidden; once a question
        // is stored, type 3 shows it; type 2 hides it again; type 1 shows it.
        for (int i = 0; i < types.length; i++) {
            AppLockProvider.setForgetPasswordType(types[i]);
            if (i == 2) {
                AppLockProvider.setSecurityQuestion("Pet?", "Rex");
            }
            assertEquals(shown[i], visible(lock, R.id.lock_app_item_forget_password));
        }
    }

    @Test
    public void quickReturnOffersRelockAfterScreenOff() throws Exception {
        unlockWithPin(openLock(), "1234");
        // The app opens once without the lock; coming back within a minute brings the hint.
        assertFalse(LockSessionManager.getInstance().startLock(PKG));
        // Opening the lock again soon after brings the hint to switch to relocking after screen
        // off.
        LockAppActivity lock = openLock();
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(lock.getString(R.string.dialog_hint_change_relock_type_to_screen_off_content), message(hint));
        // Accepting the hint asks for the identity check. Passing it with 1234 sets relock type 1,
        // sends the task back and shows the screen-off toast.
        click(hint);
        identify(lock, "1234");
        assertEquals(1, AppLockProvider.getRelockType());
        assertTrue(shadowOf(lock).isTaskMovedToBack());
        assertEquals(lock.getString(R.string.app_lock_relock_after_screen_off_toast_hint_content),
                ShadowToast.getTextOfLatestToast());
        // The unlock through the hint also lets the next open through.
        assertFalse(LockSessionManager.getInstance().startLock(PKG));
    }

    @Test
    public void firstUnlockAfterHintFlagShowsTheHintDialog() {
        // The hint flag, with relock type already 1, makes the first unlock show the screen-off
        // explanation instead of leaving at once.
        AppLockProvider.setShouldHintRelockType(true);
        AppLockProvider.setRelockType(1);
        LockAppActivity lock = openLock();
        unlockWithPin(lock, "1234");
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(lock.getString(R.string.dialog_hint_relock_after_screen_off_content), message(hint));
        // The task stays in front while the dialog is up. The flag is cleared as soon as the
        // dialog shows, so the dialog appears only once.
        assertFalse(shadowOf(lock).isTaskMovedToBack());
        assertFalse(AppLockProvider.shouldHintRelockType());
        click(hint);
        // Pressing the dialog button finishes the unlock: the task goes back and the app is let
        // through.
        assertTrue(shadowOf(lock).isTaskMovedToBack());
        assertFalse(LockSessionManager.getInstance().startLock(PKG));
    }
}
