package com.dravovel.cn.module.appprotect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dravovel.cn.R;
import com.dravovel.cn.module.appprotect.forgetpassword.FindBySecurityQuestionActivity;
import com.dravovel.cn.module.appprotect.forgetpassword.FindBySecurityQuestionOrGoogleActivity;
import com.dravovel.cn.module.appprotect.settings.AppLockSettingActivity;
import com.dravovel.cn.module.appprotect.settings.PasswordSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The menu's screens on their own: the rules their jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    @Test
    public void newPinMustBeFourDigitsAndBecomesTheLockStyle() {
        AppLockProvider.setLockStyle(AppLockProvider.LOCK_STYLE_PATTERN);
        PasswordSetActivity activity = Robolectric.buildActivity(PasswordSetActivity.class).setup().get();
        EditText pin = activity.findViewById(R.id.password_set_pin);
        pin.setText("12");
        activity.findViewById(R.id.password_set_confirm).performClick();
        assertFalse(activity.isFinishing());
        assertNotNull(pin.getError());
        assertEquals("", AppLockProvider.getPinPassword());

        pin.setText("4321");
        activity.findViewById(R.id.password_set_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("4321", AppLockProvider.getPinPassword());
        assertEquals(AppLockProvider.LOCK_STYLE_PIN, AppLockProvider.getLockStyle());
        // Not opened for a forgotten password: no result is given.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void wrongAnswerKeepsTheQuestionScreen() {
        AppLockProvider.setSecurityQuestion("Pet?", "Rex");
        FindBySecurityQuestionActivity activity =
                Robolectric.buildActivity(FindBySecurityQuestionActivity.class).setup().get();
        EditText answer = activity.findViewById(R.id.security_answer);
        answer.setText("Max");
        activity.findViewById(R.id.security_answer_confirm).performClick();
        assertEquals(activity.getString(R.string.forget_password_security_question_wrong_answer),
                answer.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void relockSettingShowsAndStoresTheChoice() {
        AppLockProvider.setRelockType(1);
        AppLockSettingActivity activity = Robolectric.buildActivity(AppLockSettingActivity.class).setup().get();
        RadioGroup group = activity.findViewById(R.id.relock_type_group);
        assertEquals(R.id.relock_type_screen_off, group.getCheckedRadioButtonId());
        activity.findViewById(R.id.relock_type_app_exit).performClick();
        assertEquals(0, AppLockProvider.getRelockType());
    }

    @Test
    public void combinedScreenOffersQuestionAndConfirmedGoogleAccount() {
        FindBySecurityQuestionOrGoogleActivity activity =
                Robolectric.buildActivity(FindBySecurityQuestionOrGoogleActivity.class).setup().get();
        // No account: the Google route does nothing.
        activity.findViewById(R.id.forget_password_by_google).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(new Account("me@gmail.com", "com.google"));
        shadowOf(AccountManager.get(activity)).addAuthenticator("com.google");
        activity.findViewById(R.id.forget_password_by_google).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reset = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PasswordSetActivity.class.getName(), reset.getComponent().getClassName());
        assertTrue(reset.getBooleanExtra(PasswordSetActivity.INTENT_EXTRA_KEY_START_ACTIVITY_FOR_FORGOT_PASSWORD, false));
        assertEquals("com.google.android.gms", consumeIgnoredPackage());

        shadowOf(activity).receiveResult(reset, Activity.RESULT_OK, new Intent());
        assertEquals(activity.getString(R.string.app_lock_reset_success_text), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(FindBySecurityQuestionOrGoogleActivity.class).setup().get();
        activity.findViewById(R.id.forget_password_by_question).performClick();
        assertEquals(FindBySecurityQuestionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String consumeIgnoredPackage() {
        return AppLockProvider.consumeIgnoreLockOnce("com.google.android.gms") ? "com.google.android.gms" : null;
    }
}
