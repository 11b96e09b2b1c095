/*
 * Shows the lock screen over a locked app and, on every resume, picks one of three things to
 * display: a disguise cover, a pattern or PIN unlock, and the ad or recommended content for the
 * presentation panel. onResume calls onLockShow, which reads the locked package, label and theme
 * color from LockSessionManager and calls dispatchLockState. dispatchLockState routes either to
 * the disguise layer or to the normal unlock UI plus handlePresentationShow. Views come from
 * ViewStubs that are inflated once and then reused. A matching pattern or PIN ends in
 * onUnlockSucceed, which unlocks the package in LockSessionManager and sends the task back. onStop
 * releases per-showing state so the next resume starts fresh.
 */
package com.dravovel.cn.module.appprotect.lockscreen;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.cn.ExternalAppCompatActivity;
import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.dravovel.cn.module.appprotect.disguise.DisguiseAppView;
import com.dravovel.cn.module.appprotect.disguise.SlideBarView;
import com.dravovel.cn.module.appprotect.forgetpassword.FindBySecurityQuestionActivity;
import com.dravovel.cn.module.appprotect.forgetpassword.FindBySecurityQuestionOrGoogleActivity;
import com.dravovel.cn.module.appprotect.settings.AppLockSettingActivity;
import com.dravovel.cn.module.appprotect.settings.IdentifyView;
import com.dravovel.cn.module.appprotect.settings.PasswordSetActivity;
import com.dravovel.cn.module.appprotect.view.LockPatternView;
import com.dravovel.cn.module.appprotect.view.PINIndicatorView;
import com.dravovel.cn.module.appprotect.view.PINKeyboardView;
import com.irg.app.framework.IRGApplication;
import com.lannotix.ads.LockSessionManager;
import com.lannotix.ads.AdManager;
import com.lannotix.ads.DeviceCapability;
import com.lannotix.ads.AnalyticsTracker;
import com.lannotix.ads.IntentUtils;
import com.lannotix.ads.NetworkUtils;
import com.lannotix.ads.AdPlacementResolver;
import com.lannotix.ads.AccessibilityUtils;
import com.lannotix.ads.StatusBarTinter;
import com.lannotix.ads.ToastUtils;
import com.lannotix.ads.BiddingAdController;
import com.lannotix.ads.AdErrorCode;
import com.lannotix.ads.NativeAdItem;
import com.lannotix.ads.AppLogger;
import com.lannotix.ads.PrefStore;
import com.lannotix.ads.ConfigManager;
import com.lannotix.ads.DebugLog;
import com.lannotix.ads.AdHolder;
import com.lannotix.ads.NativeAd;
import com.lannotix.ads.AccountHelper;

import java.util.ArrayList;
import java.util.List;

import net.appcloudbox.ads.base.ContainerView.AcbNativeAdIconView;
import net.appcloudbox.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class LockAppActivity extends ExternalAppCompatActivity {
    private final static String TAG = "LockLog.LockAppActivity";

    /**
     * Request code that lets onActivityResult recognise the result of PasswordSetActivity, which
     * is started from the forgot-password path after the account credentials are confirmed.
     */
    private static final int REQ_CODE_CHANGE_PASSWORD = 4444;

    /**
     * Created in onCreate on the main thread; it delays the unlock by 200 ms after a correct
     * pattern or PIN so the success result is drawn before the task moves back.
     */
    private Handler handler;
    /**
     * Kept as fields so onStop can dismiss whichever of the two dialogs is open when the activity
     * stops.
     */
    private Dialog unlockDialog;
    private Dialog relockDialog;

    /**
     * Read in onCreate and read again by updateForgetPasswordItem each time the settings button is
     * pressed, so the menu click handler acts on the same type that decided the item's visibility.
     */
    private int forgetPasswordType;

    /**
     * appLabel, packageName, lockStyle and themeColor are all overwritten in onLockShow on every
     * resume, so they always describe the app being locked in the current showing.
     */
    private String appLabel;
    private String packageName;
    private int lockStyle;
    private int themeColor;
    private AcbNativeAdPrimaryView adImageContainer;
    private Button adAction;
    private TextView adTitle;
    private TextView adBody;
    private FrameLayout adChoiceContainer;
    /**
     * Guards initPresentationPanel so the camera surface and both panel stubs are set up only once
     * per activity instance; it is set even if a stub was not found.
     */
    private boolean contentInflated;
    /**
     * Guards initUnlockViews in the same way for the pattern and PIN views inflated from the
     * default-theme stub.
     */
    private boolean defaultThemeInflated;
    private View backgroundView;
    private ViewGroup titleAppArea;
    private TextView appNameView;
    private ViewGroup titleSelfArea;
    private AppCompatImageView appIconWatermark;
    private PresentationPanelArea presentationPanel;
    private FrameLayout disguiseLayer;
    private FrameLayout identifyLayer;
    /**
     * True from onLockShow until the activity stops, moves back or finishes.
     * onNormalAdReady places an ad only while this is true.
     */
    private boolean lockShown;
    /**
     * Becomes true once an ad or recommended content is placed during this showing;
     * onNormalAdReady checks it so a late ad does not replace what is already shown.
     */
    private boolean adShown;
    private SnapSurfaceView cameraSurface;
    /**
     * Counts wrong pattern or PIN entries since the last onLockShow; recordIntrusion compares it
     * with the intruder attempt limit.
     */
    private int intrudeCount;

    private AppCompatImageView settingsButton;
    private PopupMenu settingsMenu;
    private MenuItem patternVisibleItem;
    /**
     * Held only so onStop can release it; showRecommendContent sets it and may release it at once
     * for unknown types.
     */
    private AdManager.RecommendContent recommendContent;
    private AdHolder adHolder;
    private LockPatternView patternView;
    private PINIndicatorView pinIndicatorView;
    private PINKeyboardView pinKeyboardView;
    private Animation shakeAnimation;
    private DisguiseAppView disguiseView;
    private IdentifyView identifyView;
    /**
     * Both stub references are kept after inflation because handlePresentationShow toggles their
     * visibility to switch between the regular panel and the bidding ad layout.
     */
    private ViewStub lockPanelStub;
    private ViewStub testBaiduStub;
    private PrefStore preferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.d(TAG, "LockAppActivity onCreate() Start!");

        handler = new Handler();
        // Registers this activity with the session manager; onDestroy calls detach to pair with
        // it.
        LockSessionManager.getInstance().attach(this);

        setContentView(R.layout.activity_lock_app);

        backgroundView = findViewById(R.id.app_lock_background);

        preferences = PrefStore.getInstance(this, "optimizer_app_lock_work");

        // The popup is anchored at the top-right corner view and built once; every press of the
        // settings button shows this same instance.
        settingsMenu = new PopupMenu(this, findViewById(R.id.right_upper_corner));
        Menu menu = settingsMenu.getMenu();
        settingsMenu.getMenuInflater().inflate(R.menu.lock_app_activity_setting, menu);
        // A reference to the pattern visibility item is kept so updatePatternItem and the click
        // handler can change its title and visibility without looking it up again.
        patternVisibleItem = menu.findItem(R.id.lock_app_item_pattern_visible);
        forgetPasswordType = AppLockProvider.getForgetPasswordType();
        settingsMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each case handles one item of lock_app_activity_setting; the listener returns
                // true for every item, including unknown ones, to mark the click as consumed.
                switch (item.getItemId()) {
                    case R.id.lock_app_item_do_not_lock_this_app: {
                        AppLogger.d(TAG, "LockAppActivity onMenuItemClick() item: do_not_lock_this_app");
                        // Removing the app from the locked list runs only after the identify view
                        // reports success; a cancel hides the layer and leaves the app locked.
                        showIdentifyView(new Runnable() {
                            @Override
                            public void run() {
                                AppLockProvider.removeLockedApp(packageName);
                                // moveTaskToBack also clears lockShown, so an ad that becomes
                                // ready after this point is not placed.
                                moveTaskToBack(true);
                                ToastUtils.show(
                                        getString(R.string.app_lock_do_not_lock_this_app_toast_hint));
                            }
                        });

                        AnalyticsTracker.logEvent("AppLock_PageUnlock_OnOthers_Settings_BtnDoNotLock_Clicked");
                        break;
                    }
                    case R.id.lock_app_item_pattern_visible: {
                        AppLogger.d(TAG, "LockAppActivity onMenuItemClick() item: pattern_visible");
                        // The title always names the action the next tap performs. For example,
                        // when the path is hidden, a tap shows it and the title becomes the
                        // invisible-patterns string, offering to hide it again.
                        if (AppLockProvider.isPatternPathHidden()) {
                            patternVisibleItem.setTitle(R.string.app_lock_invisible_patterns);
                            AppLockProvider.setPatternPathHidden(false);
                            // patternView is null until initUnlockViews has run, which happens
                            // only on the normal lock path, so the stored setting changes even
                            // when no pattern view exists yet.
                            if (patternView != null) {
                                patternView.setPathHide(false);
                            }
                        } else {
                            AppLockProvider.setPatternPathHidden(true);
                            patternVisibleItem.setTitle(R.string.app_lock_visible_patterns);
                            if (patternView != null) {
                                patternView.setPathHide(true);
                            }
                        }
                        break;
                    }
                    case R.id.lock_app_item_forget_password: {
                        AppLogger.d(TAG, "LockAppActivity onMenuItemClick() item: forget_password");
                        AnalyticsTracker.logEvent("AppLock_UnlockPage_ForgetPassword_Clicked",
                                "Entrance",
                                "Out");
                        // forgetPasswordType here is the value updateForgetPasswordItem refreshed
                        // when the menu was opened.
                        switch (forgetPasswordType) {
                            // recovery by Google account
                            case AppLockProvider.FORGET_PASSWORD_TYPE_GOOGLE: {
                                // With no account, the user gets an error dialog and no recovery
                                // screen is started.
                                final Account account = AccountHelper.getGoogleAccount();
                                if (account == null) {
                                    showErrorDialog(getString(R.string.forget_password_exception_no_google_account_title),
                                            getString(R.string.forget_password_exception_no_google_account_content),
                                            getString(R.string.ok));
                                } else {
                                    // When the device is supported and a security question is set,
                                    // the user is offered the combined question-or-account screen;
                                    // otherwise credentials are confirmed directly through
                                    // AccountManager.
                                    if (DeviceCapability.isSupported() && AppLockProvider.isSecurityQuestionSet()) {
                                        startActivity(new Intent(LockAppActivity.this,
                                                FindBySecurityQuestionOrGoogleActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    } else {
                                        showDialog(new AlertDialog.Builder(LockAppActivity.this)
                                                .setTitle(R.string.forget_password_have_google_account_dialog_title)
                                                .setMessage(R.string.forget_password_have_google_account_dialog_content)
                                                .setPositiveButton(R.string.confirm,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                AnalyticsTracker.logEvent(
                                                                        "AppLock_ResetPassword_GoogleAccountAlert_Confirm_Clicked");
                                                                try {
                                                                    // This runs right before confirmCredentials so that
                                                                    // the lock skips that package once while the
                                                                    // credential check is in progress.
                                                                    AppLockProvider.ignoreLockOnce("com.google.android.gms");
                                                                    // Passing this activity lets AccountManager launch
                                                                    // the confirmation screen itself. The null handler
                                                                    // means the callback runs on the main thread, which
                                                                    // is why it can start activities and show dialogs
                                                                    // directly.
                                                                    AccountManager.get(LockAppActivity.this)
                                                                            .confirmCredentials(account, new Bundle(),
                                                                                    LockAppActivity.this,
                                                                                    new AccountManagerCallback<Bundle>() {
                                                                                        @Override
                                                                                        public void run(
                                                                                                AccountManagerFuture<Bundle> future) {
                                                                                            // result starts false; any exception from getResult,
                                                                                            // such as a cancel, an authentication failure or an
                                                                                            // IO failure, leaves it false and keeps the
                                                                                            // exception text for the check below.
                                                                                            boolean result = false;
                                                                                            String exception = "";
                                                                                            try {
                                                                                                result = future.getResult().getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
                                                                                            } catch (Exception e) {
                                                                                                e.printStackTrace();
                                                                                                exception = e.toString();
                                                                                            }
                                                                                            // Only a confirmed result opens PasswordSetActivity
                                                                                            // in forgot-password mode; its outcome comes back to
                                                                                            // onActivityResult under REQ_CODE_CHANGE_PASSWORD.
                                                                                            if (result) {
                                                                                                AnalyticsTracker.logEvent("AppLock_ResetPassword_Page_Viewed",
                                                                                                        "Entrance",
                                                                                                        " GoogleAccount");
                                                                                                Intent intent = new Intent(
                                                                                                        LockAppActivity.this,
                                                                                                        PasswordSetActivity.class);
                                                                                                intent.putExtra(
                                                                                                        PasswordSetActivity.INTENT_EXTRA_KEY_START_ACTIVITY_FOR_FORGOT_PASSWORD,
                                                                                                        true);

                                                                                                startActivityForResult(
                                                                                                        intent,
                                                                                                        REQ_CODE_CHANGE_PASSWORD);
                                                                                            } else {
                                                                                                // Only a failure whose exception text contains "no
                                                                                                // network" gets a dialog; a cancel or any other
                                                                                                // failure returns silently.
                                                                                                if (exception.contains(
                                                                                                        "no network")) {
                                                                                                    showErrorDialog(getString(R.string.forget_password_exception_network_error_title),
                                                                                                            getString(R.string.forget_password_exception_network_error_content),
                                                                                                            getString(R.string.ok));
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }, null);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                                // The confirm dialog is dismissed whether or not
                                                                // starting the credential check threw.
                                                                dialog.dismiss();
                                                            }
                                                        }).setNegativeButton(R.string.forget_password_have_google_account_dialog_negative_button_text,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                .create());
                                    }
                                }
                                break;
                            }
                            // recovery by security question
                            case AppLockProvider.FORGET_PASSWORD_TYPE_QUESTION: {
                                // Question recovery needs device support and a stored question.
                                // The screen is then chosen by whether an account exists; without
                                // both conditions the tap does nothing.
                                if (DeviceCapability.isSupported() && AppLockProvider.isSecurityQuestionSet()) {
                                    if (AccountHelper.getGoogleAccount() == null) {
                                        startActivity(new Intent(LockAppActivity.this,
                                                FindBySecurityQuestionActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    } else {
                                        startActivity(new Intent(LockAppActivity.this,
                                                FindBySecurityQuestionOrGoogleActivity.class)
                                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                    case R.id.lock_app_item_re_lock_setting: {
                        AppLogger.d(TAG, "LockAppActivity onMenuItemClick() item: re_lock_settings");
                        AnalyticsTracker.logEvent("AppLock_PageUnlock_OnOthers_Settings_BtnRelock_Clicked");
                        // The relock settings screen also sits behind the identify view; the
                        // runnable starts it in a new task with the outside-launch extra set.
                        showIdentifyView(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(LockAppActivity.this,
                                        AppLockSettingActivity.class)
                                        .putExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", true)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        });
                        break;
                    }
                    default:
                        break;
                }
                return true;
            }
        });

        settingsButton = findViewById(R.id.right_upper_settings);
        // updateForgetPasswordItem runs before every show, so the item's visibility follows any
        // recovery setting changed since the menu was last opened.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateForgetPasswordItem();
                settingsMenu.show();
            }
        });
        // These two title views are bound in onCreate because onLockShow writes the app label into
        // appNameView on every resume, before any stub is inflated.
        titleAppArea = findViewById(R.id.title_app_area);
        appNameView = findViewById(R.id.title_app_name);
        AppLogger.d(TAG, "LockAppActivity onCreate() End!");
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.d(TAG, "LockAppActivity onStart()");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.d(TAG, "LockAppActivity onNewIntent()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLogger.d(TAG, "LockAppActivity onRestart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.d(TAG, "LockAppActivity onResume()");

        // Every resume, including a return from a dialog, an identify screen or another activity,
        // reruns onLockShow. This reloads the session values, resets intrudeCount and raises the
        // show counter again.
        onLockShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.d(TAG, "LockAppActivity onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.d(TAG, "LockAppActivity onStop()");

        // Cleared so a onNormalAdReady call after stopping shows nothing, and so the next
        // onResume may place a fresh ad.
        lockShown = false;
        // Reset together with lockShown so the next showing may place a new ad or recommended
        // content.
        adShown = false;

        // The menu, panel and dialogs are closed and the ad objects released, so nothing from this
        // showing stays visible or held after the lock screen stops.
        if (settingsMenu != null) {
            settingsMenu.dismiss();
        }

        if (presentationPanel != null) {
            presentationPanel.stop();
        }

        if (unlockDialog != null) {
            unlockDialog.dismiss();
        }

        if (relockDialog != null) {
            relockDialog.dismiss();
        }

        if (adHolder != null) {
            adHolder.release();
            adHolder = null;
        }

        if (recommendContent != null) {
            recommendContent.release();
            recommendContent = null;
        }

        // Both overlay layers are hidden so the next showing does not open on a stale identify or
        // disguise screen; dispatchLockState shows the disguise layer again if the lock type asks
        // for it.
        if (identifyLayer != null) {
            identifyLayer.setVisibility(View.GONE);
        }

        if (disguiseLayer != null) {
            disguiseLayer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open identify layer and restores the theme status-bar color,
        // consuming the key. Otherwise it launches the home screen instead of returning to the
        // locked app, and the key is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (identifyLayer != null && identifyLayer.getVisibility() == View.VISIBLE) {
                identifyLayer.setVisibility(View.GONE);
                StatusBarTinter.setStatusBarColor(this, themeColor);
                return true;
            } else {
                Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The home intent is started only if something can handle it. A failure is
                // rethrown when IRGApplication.aUx is set; otherwise it is only printed.
                if (IntentUtils.canResolve(homeIntent)) {
                    try {
                        startActivity(homeIntent);
                    } catch (Exception e) {
                        if (IRGApplication.aUx) {
                            throw e;
                        }
                        e.printStackTrace();
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        AppLogger.d(TAG, "LockAppActivity @Override moveTaskToBack()");

        // Clearing lockShown here stops onNormalAdReady from placing an ad while the task is
        // leaving. The fade-out transition is applied before the move, and any exception is logged
        // and reported as false.
        lockShown = false;
        overridePendingTransition(0, R.anim.fade_out_long);
        try {
            return super.moveTaskToBack(nonRoot);
        } catch (Exception e) {
            AppLogger.d(TAG, "LockAppActivity @Override moveTaskToBack() Exception = " + e.toString());
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reset toast needs all three: non-null data, the change-password request code and
        // RESULT_OK. A successful result with null data shows nothing.
        if (data != null) {
            if (requestCode == REQ_CODE_CHANGE_PASSWORD && resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), R.string.app_lock_reset_success_text, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.d(TAG, "LockAppActivity onDestroy()");

        // cameraSurface and presentationPanel exist only if initPresentationPanel ran, which is
        // why both are null-checked before release.
        if (cameraSurface != null) {
            cameraSurface.release();
        }

        if (presentationPanel != null) {
            presentationPanel.destroy();
        }

        pausePresentation();

        // Pairs with the attach in onCreate.
        LockSessionManager.getInstance().detach(this);
    }

    @MainThread
    public void onNormalAdReady() {
        // An ad is placed only while the lock is on screen, nothing has been placed yet this
        // showing, and the package is not marked sensitive. If getNormalAd returns null, adShown
        // stays false so a later call can try again.
        if (lockShown && !adShown && !AdManager.getInstance().isSensitiveApp(packageName)) {
            NativeAd normalAd = AdManager.getInstance().getNormalAd();
            if (normalAd != null) {
                showNormalAd(normalAd);
                adShown = true;
            }
        }
    }

    /**
     * Safe to call before the panel exists; it does nothing then.
     */
    @MainThread
    public void pausePresentation() {
        if (presentationPanel != null) {
            presentationPanel.pause();
        }
    }

    public void finishWithFade() {
        // Same steps as moveTaskToBack (clear lockShown, fade out) but the activity is finished
        // instead of moved back.
        lockShown = false;
        overridePendingTransition(0, R.anim.fade_out_long);
        finish();
    }

    private void onLockShow() {
        AppLogger.d(TAG, "LockAppActivity handleOnShow()");

        // The session manager is notified before its label, package and color are read below.
        LockSessionManager.getInstance().onLockShown();

        lockShown = true;
        // Resetting the count here makes the intruder limit count wrong attempts per showing, not
        // across showings.
        intrudeCount = 0;

        lockStyle = AppLockProvider.getLockStyle();
        appLabel = LockSessionManager.getInstance().getAppLabel();
        packageName = LockSessionManager.getInstance().getLockedPackageName();
        themeColor = LockSessionManager.getInstance().getThemeColor();
        appNameView.setText(appLabel);

        // Runs after the fields above are set because both routes read packageName, appLabel,
        // lockStyle and themeColor.
        dispatchLockState();

        // Read-increment-write on a counter that defaults to 0; for example, the first show ever
        // stores 1 and the fifth stores 5.
        preferences.putInt("PREF_KEY_UNLOCK_SCREEN_SHOW_COUNT",
                preferences.getInt("PREF_KEY_UNLOCK_SCREEN_SHOW_COUNT", 0) + 1);
        AnalyticsTracker.logEvent("App_Started", true);
        // Parameters are passed as alternating key and value strings; accessibility and network
        // states are reduced to "Yes" or "No".
        AnalyticsTracker.logEvent("AppLock_PageUnlock_OnOtherApps_Viewed", true,
                "Format",
                "Activity",
                "WithAccessibility",
                AccessibilityUtils.isAccessibilityEnabled() ? "Yes" : "No",
                "NetworkStatus",
                NetworkUtils.isNetworkAvailable(this) ? "Yes" : "No",
                "LockedCount",
                String.valueOf(AppLockProvider.getLockedAppCount()),
                "OSVersion",
                Build.VERSION.SDK_INT + "");
        AnalyticsTracker.logEvent("AppLockPage_Actual_Viewed",
                "DeviceInfo",
                Build.MODEL,
                "SystemVersion",
                Build.VERSION.RELEASE);
    }

    private void dispatchLockState() {
        // The disguise type shows only the cover; its slide-success listener calls this method
        // again and takes whichever branch the session type gives at that time. The normal type
        // builds the unlock UI before handlePresentationShow, which needs presentationPanel and
        // both stubs. Any other type shows nothing.
        switch (LockSessionManager.getInstance().getLockType()) {
            case LockSessionManager.LOCK_TYPE_DISGUISE: {
                performDisguiseApp(appLabel);
                break;
            }
            case LockSessionManager.LOCK_TYPE_NORMAL: {
                showLockMode();
                handlePresentationShow();
                updatePatternItem();
                break;
            }
            default:
                break;
        }
    }

    private void showLockMode() {
        // Both init calls do work only the first time; the panel is inflated first because the
        // style switch and theme code below use its views and the unlock views.
        initPresentationPanel();
        initUnlockViews();

        // Pattern style hides both PIN views; PIN style hides the pattern and clears any digits
        // left from an earlier showing. For an unknown style, visibility stays as it was.
        switch (lockStyle) {
            case AppLockProvider.LOCK_STYLE_PATTERN: {
                patternView.setVisibility(View.VISIBLE);
                patternView.setPathHide(AppLockProvider.isPatternPathHidden());
                pinKeyboardView.setVisibility(View.GONE);
                pinIndicatorView.setVisibility(View.GONE);
                break;
            }
            case AppLockProvider.LOCK_STYLE_PIN: {
                patternView.setVisibility(View.GONE);
                pinKeyboardView.setVisibility(View.VISIBLE);
                pinIndicatorView.setVisibility(View.VISIBLE);
                pinIndicatorView.reset();
                break;
            }
            default:
                break;
        }

        applyThemeColors();

        presentationPanel.setAppInfo(AdPlacementResolver.resolve(packageName), appLabel);
        // Uses the same rule as the page listener: page 0 hides the app title area and any other
        // page shows it, so the title matches the page the panel reopens on.
        if (presentationPanel.getAdsPagerCurrentItem() == 0) {
            titleAppArea.setAlpha(0);
        } else {
            titleAppArea.setAlpha(1);
        }
    }

    private void initPresentationPanel() {
        if (!contentInflated) {
            // The camera surface is hidden again after either a photo or a failure, so it is
            // visible only from the intrusion limit until capture ends.
            cameraSurface = findViewById(R.id.camera_surface);
            cameraSurface.setOnPhotoTakenListener(new SnapSurfaceView.OnPhotoTakenListener() {
                @Override
                public void onPhotoTaken(String mediaPath) {
                    cameraSurface.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onPhotoFailed() {
                    cameraSurface.setVisibility(View.INVISIBLE);
                }
            });

            titleSelfArea = findViewById(R.id.title_self_area);
            appIconWatermark = findViewById(R.id.app_icon_watermark);

            lockPanelStub = findViewById(R.id.view_stub_lock_panel_area);
            testBaiduStub = findViewById(R.id.view_stub_lock_panel_area_testbaidu);
            // After the test stub is inflated, the ad fields below are bound to its views for the
            // bidding ad layout; those views are filled only when a bidding ad wins.
            testBaiduStub.setVisibility(View.GONE);
            if (testBaiduStub != null) {
                testBaiduStub.inflate();
                adImageContainer = findViewById(R.id.ad_image_container);
                adAction = findViewById(R.id.ad_action);
                adTitle = findViewById(R.id.ad_title);
                adBody = findViewById(R.id.ad_body);
                adChoiceContainer = findViewById(R.id.ad_choice);
            }
            if (lockPanelStub != null) {
                // Inflating the stub replaces it with the panel layout, so the panel is looked up
                // by its own id afterwards.
                lockPanelStub.inflate();
                presentationPanel = findViewById(R.id.lock_panel_area);
                presentationPanel.setFocusable(false);
                presentationPanel.init(this, new PresentationPanelArea.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // While scrolling away from page 0, the title alpha follows the offset.
                        // For example, halfway to page 1 (offset 0.5) the title is half visible,
                        // and on later pages it stays fully opaque.
                        if (position == 0) {
                            titleAppArea.setAlpha(positionOffset);
                        } else {
                            titleAppArea.setAlpha(1);
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (position == 0) {
                            titleAppArea.setAlpha(0);
                        } else {
                            titleAppArea.setAlpha(1);
                        }
                    }
                }, true);
            }

            // Set even if a stub was missing, so this setup is never retried for this activity
            // instance.
            contentInflated = true;
        }
    }

    private void initUnlockViews() {
        if (!defaultThemeInflated) {
            ViewStub viewStubUnlockAreaDefault = findViewById(R.id.view_stub_default_theme_lock_area);
            // findViewById returns the stub only before its first inflation, which makes this
            // block run at most once.
            if (viewStubUnlockAreaDefault != null) {
                viewStubUnlockAreaDefault.inflate();

                patternView = findViewById(R.id.gesture_unlock_pattern_view);
                pinIndicatorView = findViewById(R.id.pin_indicator_normal_view);
                pinKeyboardView = findViewById(R.id.pin_keyboard_normal_view);

                // 179 of 255 alpha draws the pattern line as white at roughly 70 percent opacity.
                patternView.setLineColor(Color.argb(179, 255, 255, 255));
                patternView.setGestureFinishListener(new LockPatternView.OnGestureFinishListener() {
                    @Override
                    public void onGestureFinish(int type, String result) {
                        // The drawn pattern is compared as a string with the stored pattern
                        // password. A match shows success and unlocks after 200 ms; a mismatch
                        // shows the error, shakes the views and counts toward the intruder photo.
                        // Both outcomes are reported.
                        if (result.equals(AppLockProvider.getPatternPassword())) {
                            patternView.showResult(LockPatternView.RESULT_SUCCESS);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onUnlockSucceed();
                                }
                            }, 200);
                            reportPasswordInput(true);
                        } else {
                            patternView.showResult(LockPatternView.RESULT_ERROR);
                            shakeUnlockViews();
                            recordIntrusion();
                            reportPasswordInput(false);
                        }
                    }
                });

                pinKeyboardView.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
                    @Override
                    public void onKeyClick(int input) {
                        // negative input means delete
                        if (input >= 0) {
                            pinIndicatorView.appendDigit(input);
                        } else {
                            pinIndicatorView.deleteDigit();
                        }
                    }
                });

                pinIndicatorView.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
                    @Override
                    public void onPINFinished(String result) {
                        // Same flow as the pattern check, against the stored PIN. The indicator is
                        // reset inside the delayed runnable, after the unlock, so the next showing
                        // starts with no digits.
                        if (result.equals(AppLockProvider.getPinPassword())) {
                            pinIndicatorView.showResult(PINIndicatorView.RESULT_SUCCESS);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onUnlockSucceed();
                                    pinIndicatorView.reset();
                                }
                            }, 200);
                            reportPasswordInput(true);
                        } else {
                            pinIndicatorView.showResult(PINIndicatorView.RESULT_ERROR);
                            shakeUnlockViews();
                            recordIntrusion();
                            reportPasswordInput(false);
                        }
                    }
                });
            }
            // Set even when the stub was already gone, so later calls skip the lookup entirely.
            defaultThemeInflated = true;
        }
    }

    private void applyThemeColors() {
        // Background and status bar both take themeColor from the current session; the icon
        // drawables and white text colors are set again on every normal showing.
        backgroundView.setBackgroundColor(themeColor);
        StatusBarTinter.setStatusBarColor(this, themeColor);
        appIconWatermark.setImageDrawable(VectorDrawableCompat.create(getResources(),
                R.drawable.ic_app_watermark, null));
        settingsButton.setImageDrawable(VectorDrawableCompat.create(getResources(),
                R.drawable.svg_settings_button, null));
        appNameView.setTextColor(getResources().getColor(R.color.white_primary));
        presentationPanel.setAppNameColor(getResources().getColor(R.color.white_primary));
    }

    private void updatePatternItem() {
        // Only the pattern style shows this item. Its title offers the opposite of the stored
        // setting, the same rule the click handler uses; PIN style hides the item, and other
        // styles leave it unchanged.
        switch (lockStyle) {
            case AppLockProvider.LOCK_STYLE_PATTERN: {
                patternVisibleItem.setVisible(true);
                if (AppLockProvider.isPatternPathHidden()) {
                    patternVisibleItem.setTitle(R.string.app_lock_visible_patterns);
                } else {
                    patternVisibleItem.setTitle(R.string.app_lock_invisible_patterns);
                }
                break;
            }
            case AppLockProvider.LOCK_STYLE_PIN: {
                patternVisibleItem.setVisible(false);
                break;
            }
            default:
                break;
        }
    }

    private void onUnlockSucceed() {
        AppLogger.d(TAG, "LockAppActivity onUnlockSucceed()");

        // The hint is shown at most once because the flag is cleared before the dialog. Only with
        // relock type 1, the value performHintChangeReLockType stores together with
        // unlockUntilScreenOff, is the unlock held until the user taps OK.
        if (AppLockProvider.shouldHintRelockType()) {
            AppLockProvider.setShouldHintRelockType(false);
            if (AppLockProvider.getRelockType() == 1) {
                // The package is unlocked only in the OK handler. If the dialog is dismissed any
                // other way, for example by onStop, the unlock does not happen in this showing.
                unlockDialog = new AlertDialog.Builder(LockAppActivity.this)
                        .setTitle(R.string.dialog_hint_relock_after_screen_off_title)
                        .setMessage(R.string.dialog_hint_relock_after_screen_off_content)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unlockDialog.dismiss();
                                LockSessionManager.getInstance().unlock(packageName);
                                moveTaskToBack(true);
                            }
                        }).create();
                showDialog(unlockDialog);
                return;
            }
        }

        // The default path, taken when no hint is due or the relock type is not 1: unlock the
        // package immediately and move the task back.
        LockSessionManager.getInstance().unlock(packageName);
        moveTaskToBack(true);
    }

    private void handlePresentationShow() {
        // The relock-type hint dialog is shown first, if the session manager asks for it, and the
        // ad logic below runs regardless of the user's answer.
        if (LockSessionManager.getInstance().shouldHintChangeReLockType()) {
            performHintChangeReLockType(packageName);
        }

        // Sensitive apps get their panel content cleared and never reach the ad branches; adShown
        // stays false, and onNormalAdReady checks the same sensitivity test.
        if (AdManager.getInstance().isSensitiveApp(packageName)) {
            AppLogger.d(TAG,
                    "LockAppActivity handlePresentationAreaShow() This is a sensitive app, clear ad and content!");
            clearPresentationAd();
            AnalyticsTracker.logEvent("AppLockViewDontDisplayAd", "Reason", "SensitiveApp");
        } else {
            AdManager.getInstance().setLockPageShowing(true);

            // When ads are not to be shown, recommended content fills the panel and adShown is set
            // even if there was no content to show.
            if (AdManager.getInstance().shouldShowAd()) {
                Log.e("Robin", "其次判断是否展示Express广告");
                if (AdManager.getInstance().shouldShowBiddingAd()) {
                    // A configured TestBaiduEcpm of 0, which is also the default, skips bidding
                    // and shows the regular panel after a refresh. Any other value loads a bidding
                    // ad whose price is compared against it.
                    float adEcpm =
                            ConfigManager.getInstance(LockAppActivity.this).getFloat("TestBaiduEcpm", 0F);
                    Log.e("Robin", "adEcpm =" + adEcpm);
                    if (adEcpm == 0F) {
                        presentationPanel.refresh();
                        testBaiduStub.setVisibility(View.GONE);
                        lockPanelStub.setVisibility(View.VISIBLE);
                        presentationPanel.setVisibility(View.VISIBLE);
                    } else {
                        presentationPanel.loadBiddingAd(new BiddingAdController.Listener() {
                            @Override
                            public void onLpClosed() {
                                DebugLog.d("Robin:", "onLpClosed");
                            }

                            @Override
                            public void onAdClick(final NativeAdItem adItem) {
                                DebugLog.d("Robin:", "onAdClick");
                                AnalyticsTracker.logEvent("BDClientBidding_Click");
                            }

                            @Override
                            public void onNoAd() {

                            }

                            @Override
                            public void onVideoDownloadFailed() {

                            }

                            @Override
                            public void onAdShow(NativeAdItem adItem) {
                                DebugLog.d("Robin:", "onAdShow");
                                AnalyticsTracker.logEvent("BDClientBidding_Show");
                            }

                            @Override
                            public void onNativeFail(AdErrorCode adErrorCode) {
                                DebugLog.log("onNativeFail reason:" + adErrorCode.name());
                            }

                            @Override
                            public void onAdLoad(List<NativeAdItem> list) {
                                DebugLog.d("Robin:", "onAdLoad");
                                // Only the first item of a non-empty list is used; an empty or
                                // null list changes nothing on screen.
                                if (list != null && !list.isEmpty()) {
                                    final NativeAdItem adItem = list.get(0);
                                    DebugLog.i("Robin", "getECPMLevel:" + adItem.getEcpmLevel());
                                    float adECPM;
                                    // An empty eCPM level counts as 0; a non-empty one is parsed
                                    // as a float and logged as a match with its price.
                                    if (!TextUtils.isEmpty(adItem.getEcpmLevel())) {
                                        adECPM = Float.parseFloat(adItem.getEcpmLevel());
                                        AnalyticsTracker.logEvent("BDClientBidding_Match");
                                        AnalyticsTracker.logEvent("BDClientBidding_Price", "BDClientBidding_Price",
                                                adItem.getEcpmLevel());
                                    } else {
                                        adECPM = 0F;
                                    }
                                    float configEcpm = ConfigManager.getInstance(LockAppActivity.this).getFloat("TestBaiduEcpm", 0F);
                                    DebugLog.i("Robin", "adEcpm:" + configEcpm);
                                    // The config value is scaled by 100 before the comparison. For
                                    // example, a config of 0.5 gives a threshold of 50: a level of
                                    // "60" wins and shows the bidding layout, while "40" loses and
                                    // refreshes the regular panel.
                                    if (configEcpm * 100 < adECPM) {
                                        DebugLog.d("Robin:", "BDClientBidding_Win");
                                        AnalyticsTracker.logEvent("BDClientBidding_Win");
                                        // On a win, the test layout replaces both the lock panel
                                        // stub and the panel itself.
                                        testBaiduStub.setVisibility(View.VISIBLE);
                                        lockPanelStub.setVisibility(View.GONE);
                                        presentationPanel.setVisibility(View.GONE);

                                        List<View> clickViews = new ArrayList<>();
                                        // The action text depends only on whether the ad item is a
                                        // download app.
                                        adAction.setText(adItem.isDownloadApp() ? "\u4e0b\u8f7d" : "\u67e5\u770b");
                                        adBody.setText(adItem.getDesc());
                                        // Old icons are removed first so repeated wins do not
                                        // stack ad choice icons in the container.
                                        if (adChoiceContainer != null) {
                                            adChoiceContainer.removeAllViews();
                                            adChoiceContainer.setVisibility(View.VISIBLE);
                                            AcbNativeAdIconView adIconView = new AcbNativeAdIconView(adChoiceContainer.getContext());
                                            adIconView.aux(adChoiceContainer.getContext(), adItem.getLogoUrl());
                                            adChoiceContainer.addView(adIconView);
                                        }
                                        adTitle.setText(adItem.getTitle());
                                        adImageContainer.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
                                        adImageContainer.aux(LockAppActivity.this, adItem.getImageUrl());

                                        // The image container is registered with the ad item
                                        // before the click listeners are attached.
                                        adItem.registerView(adImageContainer);//AcbNativeAdPrimaryView

                                        // All four views share one listener that forwards the
                                        // click to the ad item with the view that was tapped.
                                        clickViews.add(adChoiceContainer);
                                        clickViews.add(adBody);
                                        clickViews.add(adTitle);
                                        clickViews.add(adImageContainer);

                                        View.OnClickListener clickListener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                adItem.handleClick(v);
                                                ToastUtils.show("onClick");
                                            }
                                        };
                                        for (View view : clickViews) {
                                            view.setOnClickListener(clickListener);
                                        }
                                    } else {
                                        // On a loss, the regular panel is refreshed and made
                                        // visible again, hiding the test layout.
                                        presentationPanel.refresh();
                                        DebugLog.d("Robin:", "BDClientBidding_Loss");
                                        AnalyticsTracker.logEvent("BDClientBidding_Loss");
                                        testBaiduStub.setVisibility(View.GONE);
                                        lockPanelStub.setVisibility(View.VISIBLE);
                                        presentationPanel.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    DebugLog.i("Robin", "baidu ad is null or empty");
                                }
                            }
                        });
                    }
                } else {
                    // Without bidding, a ready normal ad is shown. If there is none, recommended
                    // content is used only when the panel is empty; when the panel already has
                    // content, adShown stays false so onNormalAdReady can still place an ad.
                    NativeAd normalAd = AdManager.getInstance().getNormalAd();
                    AppLogger.d(TAG, "LockAppActivity handlePresentationAreaShow() normalAd = " + normalAd);

                    if (normalAd != null) {
                        showNormalAd(normalAd);
                        adShown = true;
                    } else if (!presentationPanel.hasContent()) {
                        showRecommendContent();
                        adShown = true;
                    }
                }
            } else {
                showRecommendContent();
                adShown = true;
                AnalyticsTracker.logEvent("AppLockViewDontDisplayAd", "Reason", "IAPOrPromoteOrNoInternet");
            }
        }
    }

    private void showNormalAd(NativeAd normalAd) {
        AppLogger.d(TAG, "LockAppActivity showNormalAd()");
        if (presentationPanel != null) {
            // The panel may not exist before initPresentationPanel, so a missing panel means no ad
            // is shown.
            presentationPanel.showAd(normalAd, false);
        }
    }

    private void showRecommendContent() {

        AppLogger.d(TAG, "LockAppActivity showRecommendContent()");
        // The local variable shadows the field; the field is replaced only when content is
        // available, so a null result keeps any earlier reference.
        AdManager.RecommendContent recommendContent = AdManager.getInstance().getRecommendContent();
        if (recommendContent != null) {
            this.recommendContent = recommendContent;
            switch (recommendContent.getType()) {
                // Type 1 is kept in the field but nothing is displayed; keeping it lets onStop
                // release it.
                case 1: {
                    break;
                }
                case AdManager.RecommendContent.TYPE_CONTENT: {
                    if (presentationPanel != null) {
                        presentationPanel.showRecommendView(recommendContent.content);
                    }
                    break;
                }
                // Unknown types are released at once and the field cleared, so onStop has nothing
                // to release for them.
                default: {
                    this.recommendContent.release();
                    this.recommendContent = null;
                    break;
                }
            }
        }
    }

    private void clearPresentationAd() {
        if (presentationPanel != null) {
            presentationPanel.clearContent();
        }
    }

    private void performDisguiseApp(String appLabel) {
        AppLogger.d(TAG, "LockAppActivity performDisguiseApp() appLabel = " + appLabel);

        // The stub is returned only before its first inflation, so inflating, creating the
        // disguise view and attaching the slide listener happen once. Later calls reuse
        // disguiseLayer and disguiseView.
        ViewStub viewStub = findViewById(R.id.view_stub_disguise_top_layer);
        if (viewStub != null) {
            viewStub.inflate();

            disguiseLayer = findViewById(R.id.disguise_top_layer_view_group);
            disguiseView = (DisguiseAppView) View.inflate(this, R.layout.layout_disguise_app_view, null);
            disguiseView.setSlideSuccessfullyListener(new SlideBarView.OnSlideListener() {
                @Override
                public void onSlideStart() {

                }

                @Override
                public void onSlideSuccess() {
                    // A successful slide hides the cover, restores the theme status-bar color and
                    // dispatches the lock state again; a failed or started slide does nothing.
                    disguiseLayer.setVisibility(View.GONE);
                    StatusBarTinter.setStatusBarColor(LockAppActivity.this, themeColor);

                    dispatchLockState();
                    AnalyticsTracker.logEvent("DisguiseLock_PageCover_Unlock_Success");
                }

                @Override
                public void onSlideFailed() {

                }
            });
            disguiseLayer.addView(disguiseView);
        }

        // The label is updated on every call, since the locked app can differ between showings.
        disguiseView.setAppLabel(appLabel);
        disguiseLayer.setVisibility(View.VISIBLE);
        StatusBarTinter.setStatusBarColor(LockAppActivity.this, getResources().getColor(R.color.black_100_transparent));

        AnalyticsTracker.logEvent("DisguiseLock_PageCoverOnOtherApps_Viewed");
    }

    private void performHintChangeReLockType(final String packageName) {
        AppLogger.d(TAG, "LockAppActivity performHintChangeReLockType() packageName = " + packageName);

        // Yes requires the identify view before relock type 1 is stored and the package is
        // unlocked until screen off. This is the type onUnlockSucceed checks when it later shows
        // its hint. No only closes the dialog, and the lock screen stays up.
        relockDialog = new AlertDialog.Builder(LockAppActivity.this)
                .setMessage(R.string.dialog_hint_change_relock_type_to_screen_off_content)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        relockDialog.dismiss();
                        showIdentifyView(new Runnable() {
                            @Override
                            public void run() {
                                AppLockProvider.setRelockType(1);
                                LockSessionManager.getInstance().unlockUntilScreenOff(packageName);
                                moveTaskToBack(true);
                                ToastUtils.show(
                                        getString(R.string.app_lock_relock_after_screen_off_toast_hint_content));
                            }
                        });
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        relockDialog.dismiss();
                    }
                }).create();
        showDialog(relockDialog);
    }

    private void showIdentifyView(final Runnable runnable) {
        // Same inflate-once stub rule as performDisguiseApp.
        ViewStub viewStub = findViewById(R.id.view_stub_identify_top_layer);
        if (viewStub != null) {
            viewStub.inflate();
            identifyLayer = findViewById(R.id.identify_top_layer_view_group);
            identifyView = (IdentifyView) View.inflate(this, R.layout.layout_identify_view, null);
            identifyLayer.addView(identifyView);
        }
        // The listener is replaced on every call, so only the runnable passed to the latest call
        // runs. A cancel hides the layer and restores the theme color without running it.
        identifyView.setOnIdentitySuccessListener(new IdentifyView.OnIdentifyListener() {
            @Override
            public void onIdentifySuccess() {
                identifyLayer.setVisibility(View.GONE);
                StatusBarTinter.setStatusBarColor(LockAppActivity.this, themeColor);
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onIdentifyCancel() {
                identifyLayer.setVisibility(View.GONE);
                StatusBarTinter.setStatusBarColor(LockAppActivity.this, themeColor);
            }
        });
        // Identification starts before the layer becomes visible, and the status bar switches to
        // the dark blue used by the identify screen until success, a cancel or Back restores
        // themeColor.
        identifyView.startIdentify();
        identifyLayer.setVisibility(View.VISIBLE);
        StatusBarTinter.setStatusBarColor(this, getResources().getColor(R.color.app_lock_dark_blue_background));
    }

    private void recordIntrusion() {
        // Counting happens only when the intruder selfie is enabled. The equality test fires at
        // exactly the limit: with a limit of 3, the third wrong entry shows the camera, and the
        // fourth and later do not until onLockShow resets the count.
        if (AppLockProvider.isIntruderSelfieEnabled()) {
            intrudeCount++;
            if (intrudeCount == AppLockProvider.getIntruderAttemptLimit()) {
                cameraSurface.setIntrudePackageName(packageName);
                cameraSurface.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateForgetPasswordItem() {
        // Refreshes the cached type that the menu click handler reads.
        forgetPasswordType = AppLockProvider.getForgetPasswordType();
        MenuItem forgetPasswordItem = settingsMenu.getMenu().findItem(R.id.lock_app_item_forget_password);
        // The account type always shows the item, and unknown types hide it. The question type
        // shows it only when supported and set, and otherwise leaves the visibility it already
        // had.
        switch (forgetPasswordType) {
            case AppLockProvider.FORGET_PASSWORD_TYPE_GOOGLE: {
                forgetPasswordItem.setVisible(true);
                break;
            }
            case AppLockProvider.FORGET_PASSWORD_TYPE_QUESTION: {
                if (DeviceCapability.isSupported() && AppLockProvider.isSecurityQuestionSet()) {
                    forgetPasswordItem.setVisible(true);
                }
                break;
            }
            default: {
                forgetPasswordItem.setVisible(false);
                break;
            }
        }
    }

    private void shakeUnlockViews() {
        // The animation is loaded once and reused. Its end callback clears the PIN indicator, so a
        // wrong PIN is wiped after the shake finishes.
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.left_right_shake);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (pinIndicatorView != null) {
                        pinIndicatorView.reset();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        // On page 0 the panel shakes its own content; on other pages both title areas shake with
        // the shared animation.
        if (presentationPanel.getAdsPagerCurrentItem() == 0) {
            presentationPanel.startShakeAnimation(shakeAnimation);
        } else {
            titleAppArea.startAnimation(shakeAnimation);
            titleSelfArea.startAnimation(shakeAnimation);
        }
    }

    private void showErrorDialog(String title, String message, String btnText) {
        // Uses the support-library dialog builder; its single button only dismisses the dialog.
        showDialog(new android.support.v7.app.AlertDialog.Builder(LockAppActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create());
    }

    private void reportPasswordInput(boolean result) {
        // Both outcomes log the same event name and differ only in the InputResult value, "Right"
        // or "Wrong".
        if (result) {
            AnalyticsTracker.logEvent("AppLock_PageUnlockOnOtherApp_InputPassword",
                    "InputResult",
                    "Right");
        } else {
            AnalyticsTracker.logEvent("AppLock_PageUnlockOnOtherApp_InputPassword",
                    "InputResult",
                    "Wrong");
        }
    }
}
