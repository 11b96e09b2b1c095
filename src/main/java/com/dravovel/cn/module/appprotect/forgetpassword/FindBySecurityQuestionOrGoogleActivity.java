/*
 * Choice screen for password recovery. The question path opens FindBySecurityQuestionActivity and
 * closes this screen. The Google path asks AccountManager to confirm the account's credentials
 * and, on success, starts the shared reset screen. That screen's result is handled through
 * FindBySecurityQuestionActivity.onResetResult.
 */
package com.dravovel.cn.module.appprotect.forgetpassword;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravovel.cn.IRAppCompatActivity;
import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.lannotix.ads.AccountHelper;

/**
 * Lets the user recover a forgotten password by the security question or by the Google account.
 */
public class FindBySecurityQuestionOrGoogleActivity extends IRAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_by_security_question_or_google);
        findViewById(R.id.forget_password_by_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FindBySecurityQuestionOrGoogleActivity.this,
                        FindBySecurityQuestionActivity.class));
                // Because this screen closes here, a reset started from the question screen
                // reports its result to that screen, not this one.
                finish();
            }
        });
        findViewById(R.id.forget_password_by_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmGoogleAccount();
            }
        });
    }

    private void confirmGoogleAccount() {
        Account account = AccountHelper.getGoogleAccount();
        // With no Google account found, the click does nothing and no lock bypass is set.
        if (account == null) {
            return;
        }
        // The credential prompt belongs to Google Play services, which must not be covered by the lock.
        AppLockProvider.ignoreLockOnce("com.google.android.gms");
        // Passing this activity lets AccountManager launch its own confirmation screen. With a
        // null handler, the callback runs on the main thread.
        AccountManager.get(this).confirmCredentials(account, new Bundle(), this,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            // Only a true KEY_BOOLEAN_RESULT starts the reset. A false or
                            // cancelled confirmation leaves the user on this screen, and any
                            // exception from getResult is printed and ignored.
                            if (future.getResult().getBoolean(AccountManager.KEY_BOOLEAN_RESULT)) {
                                FindBySecurityQuestionActivity.startResetPassword(
                                        FindBySecurityQuestionOrGoogleActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FindBySecurityQuestionActivity.onResetResult(this, requestCode, resultCode);
    }
}
