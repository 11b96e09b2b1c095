/*
 * Password recovery by security question. The screen shows the stored question, and a matching
 * answer starts PasswordSetActivity in forgot-password mode for a result. An OK result shows a
 * toast and closes the screen. The start and result helpers are static so that
 * FindBySecurityQuestionOrGoogleActivity reuses the same request code and handling.
 */
package com.dravovel.cn.module.appprotect.forgetpassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.cn.IRAppCompatActivity;
import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.dravovel.cn.module.appprotect.settings.PasswordSetActivity;

/**
 * Shows the stored security question; the stored answer opens the reset screen.
 */
public class FindBySecurityQuestionActivity extends IRAppCompatActivity {

    /**
     * Request code shared by both recovery screens; onResetResult reacts only to this code.
     */
    static final int REQ_CODE_RESET_PASSWORD = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_by_security_question);
        ((TextView) findViewById(R.id.security_question)).setText(AppLockProvider.getSecurityQuestion());
        final EditText answerEdit = findViewById(R.id.security_answer);
        findViewById(R.id.security_answer_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed answer is trimmed and then compared case-sensitively with the stored
                // answer exactly as stored. A wrong answer marks the field with an error and keeps
                // the screen open.
                if (answerEdit.getText().toString().trim().equals(AppLockProvider.getSecurityAnswer())) {
                    startResetPassword(FindBySecurityQuestionActivity.this);
                } else {
                    answerEdit.setError(getString(R.string.forget_password_security_question_wrong_answer));
                }
            }
        });
    }

    static void startResetPassword(IRAppCompatActivity activity) {
        // The extra switches PasswordSetActivity into its forgot-password flow. Its result returns
        // to the calling activity's onActivityResult.
        activity.startActivityForResult(new Intent(activity, PasswordSetActivity.class)
                .putExtra(PasswordSetActivity.INTENT_EXTRA_KEY_START_ACTIVITY_FOR_FORGOT_PASSWORD, true),
                REQ_CODE_RESET_PASSWORD);
    }

    /** A new PIN set on the reset screen ends the recovery. */
    static void onResetResult(IRAppCompatActivity activity, int requestCode, int resultCode) {
        // A cancel or any other result leaves the recovery screen open, so the user can try again.
        if (requestCode == REQ_CODE_RESET_PASSWORD && resultCode == RESULT_OK) {
            Toast.makeText(activity.getApplicationContext(), R.string.app_lock_reset_success_text,
                    Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onResetResult(this, requestCode, resultCode);
    }
}
