/*
 * One-time guide that offers the recommended apps in a multi-choice list. Package names and labels
 * are kept in matching order so list positions map back to packages. The button adds the ticked
 * packages to the locked list, turns app lock on and, if the current style has no password, opens
 * PasswordSetActivity before closing.
 */
package com.dravovel.cn.module.appprotect.guide;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravovel.cn.IRAppCompatActivity;
import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.dravovel.cn.module.appprotect.settings.PasswordSetActivity;
import com.lannotix.ads.AppLabelCache;
import com.lannotix.ads.FreezeModeChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the recommended apps; the button locks the ticked ones and turns app lock on, asking for
 * a PIN when no password is set.
 */
public class GuideAppProtectedActivity extends IRAppCompatActivity {

    /**
     * Package names in the same order as the list's labels: position i of the list is
     * packages.get(i).
     */
    private final List<String> packages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_app_protected);
        List<String> labels = new ArrayList<>();
        for (String packageName : FreezeModeChecker.getRecommendedApps()) {
            packages.add(packageName);
            labels.add(AppLabelCache.getInstance().getLabel(packageName));
        }
        final ListView list = findViewById(R.id.guide_app_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        findViewById(R.id.guide_protect_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SparseBooleanArray checked = list.getCheckedItemPositions();
                // Unticked positions read as false, so those apps are left alone, and apps that
                // were already locked stay locked.
                for (int i = 0; i < packages.size(); i++) {
                    if (checked.get(i)) {
                        AppLockProvider.addLockedApp(packages.get(i));
                    }
                }
                // Lock is switched on even when nothing was ticked and before any password exists;
                // the password screen comes after.
                AppLockProvider.setAppLockEnabled(true);
                if (!AppLockProvider.isPasswordSet()) {
                    startActivity(new Intent(GuideAppProtectedActivity.this, PasswordSetActivity.class));
                }
                finish();
            }
        });
    }
}
