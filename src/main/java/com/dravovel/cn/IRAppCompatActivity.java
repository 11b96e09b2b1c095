package com.dravovel.cn;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lannotix.ads.BackgroundExecutor;
import com.lannotix.ads.StatusBarTinter;
import com.umeng.message.PushAgent;

/**
 * Base activity with the same locale, dialog and origin-extra handling. Push start runs in the
 * background, and there is no language observer.
 */
@SuppressLint("Registered")
public class IRAppCompatActivity extends AppCompatActivity {

    private boolean recreatePending;

    private Dialog currentDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs through BackgroundExecutor rather than directly in onCreate. It uses the
        // application context, so the task holds no reference to this activity.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PushAgent.getInstance(getApplicationContext()).onAppStart();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setTheme(getThemeResId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recreatePending) {
            recreatePending = false;
            recreate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Swallows an IllegalStateException thrown by the default back handling.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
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
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after every layout set by resource ID, so the status bar follows the toolbar in
        // that layout.
        applyToolbarColor();
    }

    protected void applyToolbarColor() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Skipped when the layout has no R.id.toolbar view or its background is not a plain
        // ColorDrawable.
        if (toolbar != null && toolbar.getBackground() instanceof ColorDrawable) {
            StatusBarTinter.tint(this, ((ColorDrawable) toolbar.getBackground()).getColor());
        }
    }

    public int getThemeResId() {
        return R.style.AppTheme;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Resources resources = newBase.getResources();
        // This configuration object is changed in place before it is used.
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
