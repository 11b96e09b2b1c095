/*
 * On confirm, reads a PIN from the edit field and accepts it only if it is exactly four digits. It
 * then stores the PIN, makes PIN the lock style and closes the screen. When launched with the
 * forgot-password extra set to true, it first sets RESULT_OK with an empty Intent so the caller
 * sees success; otherwise the result is left as it was.
 */
package com.dravovel.cn.module.appprotect.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dravovel.cn.IRAppCompatActivity;
import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockProvider;

/**
 * Sets a new PIN, which becomes the lock style. Opened for a forgotten password it answers
 * RESULT_OK with a data intent.
 */
public class PasswordSetActivity extends IRAppCompatActivity {

    public static final String INTENT_EXTRA_KEY_START_ACTIVITY_FOR_FORGOT_PASSWORD =
            "INTENT_EXTRA_KEY_START_ACTIVITY_FOR_FORGOT_PASSWORD";

    private static final int PIN_LENGTH = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_set);
        final EditText pinEdit = findViewById(R.id.password_set_pin);
        findViewById(R.id.password_set_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = pinEdit.getText().toString();
                // The pattern becomes \d{4}, which in Java matches ASCII digits only: "1234"
                // passes, while "123", "12345" or "12a4" show the hint as an error and leave the
                // stored PIN untouched.
                if (!pin.matches("\\d{" + PIN_LENGTH + "}")) {
                    pinEdit.setError(getString(R.string.password_set_hint));
                    return;
                }
                AppLockProvider.setPinPassword(pin);
                AppLockProvider.setLockStyle(AppLockProvider.LOCK_STYLE_PIN);
                if (getIntent().getBooleanExtra(INTENT_EXTRA_KEY_START_ACTIVITY_FOR_FORGOT_PASSWORD, false)) {
                    setResult(RESULT_OK, new Intent());
                }
                finish();
            }
        });
    }
}
