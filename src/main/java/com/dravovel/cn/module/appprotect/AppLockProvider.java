/*
 * Static accessors for every app lock setting, each reading or writing one key in the shared
 * PrefStore file. Locked and disguised apps are stored as comma-joined package lists. A one-shot
 * bypass lets a single package pass the next check, and updateState notifies observers of the
 * file's content URI. Nothing is cached, so every call reads the store again.
 */
package com.dravovel.cn.module.appprotect;

import android.net.Uri;
import android.text.TextUtils;

import com.irg.app.framework.IRGApplication;
import com.lannotix.ads.PrefStore;
import com.welvanor.common.preference.PreferenceProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app lock settings, kept in one PrefStore file so every process reads the same values.
 */
public class AppLockProvider {

    public static final String PREF_FILE = "optimizer_app_lock";

    public static final int LOCK_STYLE_PATTERN = 101;
    public static final int LOCK_STYLE_PIN = 102;

    public static final int FORGET_PASSWORD_TYPE_GOOGLE = 1;
    public static final int FORGET_PASSWORD_TYPE_QUESTION = 3;

    /**
     * The store is looked up on each call through the application context instead of being held in
     * a field.
     */
    private static PrefStore prefs() {
        return PrefStore.getInstance(IRGApplication.getContext(), PREF_FILE);
    }

    /** The PreferenceProvider URI of this file; observers registered with descendants see each put. */
    public static Uri getContentUri() {
        // Yields the provider's base URI followed by "/optimizer_app_lock", the same file that
        // AppLockManager observes.
        return Uri.parse(PreferenceProvider.buildUri(IRGApplication.getContext()) + "/" + PREF_FILE);
    }

    public static boolean isAppLockEnabled() {
        return prefs().getBoolean("PREF_KEY_APP_LOCK_ENABLED", false);
    }

    public static void setAppLockEnabled(boolean enabled) {
        prefs().putBoolean("PREF_KEY_APP_LOCK_ENABLED", enabled);
    }

    public static int getLockStyle() {
        // PIN is the default style, so on a fresh store isPasswordSet checks the PIN.
        return prefs().getInt("PREF_KEY_LOCK_STYLE", LOCK_STYLE_PIN);
    }

    public static void setLockStyle(int style) {
        prefs().putInt("PREF_KEY_LOCK_STYLE", style);
    }

    public static String getPatternPassword() {
        return prefs().getString("PREF_KEY_PATTERN_PASSWORD", "");
    }

    public static void setPatternPassword(String password) {
        prefs().putString("PREF_KEY_PATTERN_PASSWORD", password);
    }

    public static String getPinPassword() {
        return prefs().getString("PREF_KEY_PIN_PASSWORD", "");
    }

    public static void setPinPassword(String password) {
        prefs().putString("PREF_KEY_PIN_PASSWORD", password);
    }

    /** Whether a password of the current lock style is set. */
    public static boolean isPasswordSet() {
        // Only the password of the current style counts. For example, with the pattern style
        // selected and only a PIN stored, this returns false.
        return !TextUtils.isEmpty(getLockStyle() == LOCK_STYLE_PATTERN ? getPatternPassword() : getPinPassword());
    }

    public static boolean isPatternPathHidden() {
        return prefs().getBoolean("PREF_KEY_PATTERN_PATH_HIDDEN", false);
    }

    public static void setPatternPathHidden(boolean hidden) {
        prefs().putBoolean("PREF_KEY_PATTERN_PATH_HIDDEN", hidden);
    }

    public static int getForgetPasswordType() {
        // Defaults to the Google account route until another type is stored.
        return prefs().getInt("PREF_KEY_FORGET_PASSWORD_TYPE", FORGET_PASSWORD_TYPE_GOOGLE);
    }

    public static void setForgetPasswordType(int type) {
        prefs().putInt("PREF_KEY_FORGET_PASSWORD_TYPE", type);
    }

    public static String getSecurityQuestion() {
        return prefs().getString("PREF_KEY_SECURITY_QUESTION", "");
    }

    public static String getSecurityAnswer() {
        return prefs().getString("PREF_KEY_SECURITY_ANSWER", "");
    }

    public static void setSecurityQuestion(String question, String answer) {
        prefs().putString("PREF_KEY_SECURITY_QUESTION", question);
        prefs().putString("PREF_KEY_SECURITY_ANSWER", answer);
    }

    public static boolean isSecurityQuestionSet() {
        // Both the question and the answer must be non-empty; a question without an answer counts
        // as not set.
        return !TextUtils.isEmpty(getSecurityQuestion()) && !TextUtils.isEmpty(getSecurityAnswer());
    }

    /** 0: relock when the locked app is left; 1: relock after the screen goes off. */
    public static int getRelockType() {
        return prefs().getInt("PREF_KEY_RELOCK_TYPE", 0);
    }

    public static void setRelockType(int type) {
        prefs().putInt("PREF_KEY_RELOCK_TYPE", type);
    }

    public static boolean shouldHintRelockType() {
        return prefs().getBoolean("PREF_KEY_SHOULD_HINT_RELOCK_TYPE", false);
    }

    public static void setShouldHintRelockType(boolean hint) {
        prefs().putBoolean("PREF_KEY_SHOULD_HINT_RELOCK_TYPE", hint);
    }

    public static boolean isIntruderSelfieEnabled() {
        return prefs().getBoolean("PREF_KEY_INTRUDER_SELFIE_ENABLED", false);
    }

    public static void setIntruderSelfieEnabled(boolean enabled) {
        prefs().putBoolean("PREF_KEY_INTRUDER_SELFIE_ENABLED", enabled);
    }

    public static int getIntruderAttemptLimit() {
        // Defaults to 3 until a limit is stored.
        return prefs().getInt("PREF_KEY_INTRUDER_ATTEMPT_LIMIT", 3);
    }

    public static void setIntruderAttemptLimit(int limit) {
        prefs().putInt("PREF_KEY_INTRUDER_ATTEMPT_LIMIT", limit);
    }

    /** The index of the default theme's colour scheme. */
    public static int getLockTheme() {
        return prefs().getInt("PREF_KEY_LOCK_THEME", 0);
    }

    public static void setLockTheme(int theme) {
        prefs().putInt("PREF_KEY_LOCK_THEME", theme);
    }

    public static List<String> getLockedApps() {
        // An empty value yields an empty list rather than [""], so the count on a fresh store is
        // 0. Each call returns a new mutable list.
        String value = prefs().getString("PREF_KEY_LOCKED_APPS", "");
        List<String> apps = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            apps.addAll(Arrays.asList(value.split(",")));
        }
        return apps;
    }

    public static boolean isAppLocked(String packageName) {
        return getLockedApps().contains(packageName);
    }

    public static int getLockedAppCount() {
        return getLockedApps().size();
    }

    public static void addLockedApp(String packageName) {
        List<String> apps = getLockedApps();
        // Duplicates are skipped, so each package appears once in the stored string.
        if (!apps.contains(packageName)) {
            apps.add(packageName);
            prefs().putString("PREF_KEY_LOCKED_APPS", TextUtils.join(",", apps));
        }
    }

    public static void removeLockedApp(String packageName) {
        List<String> apps = getLockedApps();
        // Writes only when the package was present. List.remove(Object) removes its first match.
        if (apps.remove(packageName)) {
            prefs().putString("PREF_KEY_LOCKED_APPS", TextUtils.join(",", apps));
        }
    }

    /** The package passes the next lock check once. */
    public static void ignoreLockOnce(String packageName) {
        // Only one package can be pending at a time: a second call replaces the first.
        prefs().putString("PREF_KEY_IGNORE_LOCK_ONCE", packageName);
    }

    /** True once for the package given to ignoreLockOnce, then false. */
    public static boolean consumeIgnoreLockOnce(String packageName) {
        // A match clears the pending package. For example, ignoreLockOnce("a") followed by two
        // checks for "a" gives true, then false. A check for a different package leaves "a"
        // pending.
        if (TextUtils.equals(packageName, prefs().getString("PREF_KEY_IGNORE_LOCK_ONCE", ""))) {
            prefs().putString("PREF_KEY_IGNORE_LOCK_ONCE", "");
            return true;
        }
        return false;
    }

    /** Tells the observers of this file that the lock state should be read again. */
    public static void updateState() {
        // Observers registered under this file's URI are told of a change even though no value was
        // written here.
        IRGApplication.getContext().getContentResolver().notifyChange(getContentUri(), null);
    }

    /** A disguised app shows a cover with its label before the lock. */
    public static boolean isAppDisguised(String packageName) {
        // An empty store splits into a single empty string, which matches no real package name.
        return Arrays.asList(prefs().getString("PREF_KEY_DISGUISED_APPS", "").split(",")).contains(packageName);
    }

    public static void setAppDisguised(String packageName, boolean disguised) {
        List<String> apps = new ArrayList<>(Arrays.asList(prefs().getString("PREF_KEY_DISGUISED_APPS", "").split(",")));
        // Drops the empty entry that an empty store splits into, then any existing copy of the
        // package. Adding twice therefore keeps one entry, and the joined string never starts with
        // a comma.
        apps.remove("");
        apps.remove(packageName);
        if (disguised) {
            apps.add(packageName);
        }
        prefs().putString("PREF_KEY_DISGUISED_APPS", TextUtils.join(",", apps));
    }
}
