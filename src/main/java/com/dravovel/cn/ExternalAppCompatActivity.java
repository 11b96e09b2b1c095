package com.dravovel.cn;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.lannotix.ads.AnalyticsTracker;
import com.lannotix.ads.ForegroundChecker;
import com.lannotix.ads.ForegroundTracker;
import com.lannotix.ads.LaunchReporter;
import com.lannotix.ads.PrefStore;
import com.umeng.message.PushAgent;

/**
 * Base activity that applies the app locale, reports start and stop, recreates itself after a
 * language change and forwards origin extras to the next intent.
 */
@SuppressLint("Registered")
public class ExternalAppCompatActivity extends AppCompatActivity {

    private ContentObserver languageObserver;
    private boolean recreatePending;

    private Dialog currentDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure here is only logged, so the theme and the language observer are still set up.
        try {
            PushAgent.getInstance(this).onAppStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTheme(getThemeResId());
        registerLanguageObserver();
    }

    private void registerLanguageObserver() {
        // The Handler is created on the main thread, so onChange runs there. It only sets a flag;
        // the recreate waits for onResume.
        languageObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                recreatePending = true;
            }
        };
        PrefStore.registerObserver(languageObserver, "optimizer_setting_language", "PREF_KEY_LANGUAGE_COUNTRY");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
        // Null only if onCreate stopped before the observer was assigned.
        if (languageObserver != null) {
            PrefStore.unregisterObserver(languageObserver);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ForegroundTracker.onActivityStarted();
        AnalyticsTracker.track("App_Started", true);
        LaunchReporter.report(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops are reported only when ForegroundChecker says the app is no longer in the
        // foreground.
        if (!ForegroundChecker.isInForeground()) {
            ForegroundTracker.onActivityStopped();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before recreate() so a later resume does not recreate again.
        if (recreatePending) {
            recreatePending = false;
            recreate();
        }
    }

    /**
     * Keeps at most one dialog: the previous one is dismissed first. Returns false if the activity
     * is finishing or show() throws. A null dialog also returns false, and it is still stored.
     */
    public boolean showDialog(Dialog dialog) {
        try {
            if (!isFinishing()) {
                dismissDialog();
                currentDialog = dialog;
                currentDialog.show();
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    public void dismissDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * Same behaviour as the Dialog overload; this one is chosen when the argument's static type is
     * AlertDialog.
     */
    public boolean showDialog(AlertDialog dialog) {
        try {
            if (!isFinishing()) {
                dismissDialog();
                currentDialog = dialog;
                currentDialog.show();
                return true;
            }
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // This configuration object is changed in place before it is used.
        Resources resources = newBase.getResources();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(OptimizerApplication.getInstance().getLocale());
        } else {
            configuration.locale = OptimizerApplication.getInstance().getLocale();
        }
        // From API 17 a new context is built with the locale. Older versions update newBase's
        // resources directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.attachBaseContext(newBase.createConfigurationContext(configuration));
        } else {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            super.attachBaseContext(newBase);
        }

    }

    @Override
    public void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        if (newIntent != null) {
            // The extras are moved off the current intent before it is replaced.
            copyOriginExtras(getIntent(), newIntent);
            setIntent(newIntent);
        }
    }

    public int getThemeResId() {
        return R.style.AppTheme;
    }

    @Override
    public void startActivity(Intent intent) {
        copyOriginExtras(getIntent(), intent);
        super.startActivity(intent);
    }

    /**
     * Each extra is moved, not copied: it is removed from the source, so it is forwarded only
     * once. Missing or empty values are skipped, and any exception is ignored.
     */
    private void copyOriginExtras(Intent sourceIntent, Intent targetIntent) {
        try {
            //keep origin name
            String originName = sourceIntent.getStringExtra("EXTRA_ORIGIN_NAME");
            if (!TextUtils.isEmpty(originName)) {
                targetIntent.putExtra("EXTRA_ORIGIN_NAME", originName);
                sourceIntent.removeExtra("EXTRA_ORIGIN_NAME");
            }

            //keep origin, when enter from external push.
            originName = sourceIntent.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            if (!TextUtils.isEmpty(originName)) {
                targetIntent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", originName);
                sourceIntent.removeExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME");
            }
        } catch (Exception e) {
            //ignore
        }
    }
}
