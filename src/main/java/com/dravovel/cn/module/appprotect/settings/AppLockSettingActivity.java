/*
 * Shows the relock choice as a radio group set from AppLockProvider.getRelockType and writes each
 * new choice straight back with setRelockType. Any stored value other than 1 shows as the app-exit
 * option.
 */
package com.dravovel.cn.module.appprotect.settings;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.dravovel.cn.IRAppCompatActivity;
import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockProvider;

/**
 * The relock setting: relock each time the locked app is left (0) or after the screen turns off (1).
 */
public class AppLockSettingActivity extends IRAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_setting);
        RadioGroup relockGroup = findViewById(R.id.relock_type_group);
        // The initial check is made before the listener is attached, so opening the screen does
        // not write the stored value back.
        relockGroup.check(AppLockProvider.getRelockType() == 1
                ? R.id.relock_type_screen_off : R.id.relock_type_app_exit);
        relockGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AppLockProvider.setRelockType(checkedId == R.id.relock_type_screen_off ? 1 : 0);
            }
        });
    }
}
