/*
 * Receives phone-state broadcasts and forwards them to the shared CallStateTracker. For
 * ACTION_PHONE_STATE_CHANGED, it reads the current call state from TelephonyManager instead of the
 * intent. That state is passed on with the intent's incoming-number extra, which can be null.
 * Intents that are null, lack an action or carry any other action are only logged or ignored.
 */
package com.dravovel.cn.module.callassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannotix.ads.AppLogger;
import com.lannotix.ads.CallStateTracker;

public class PhoneStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                AppLogger.d("PhoneStateReceiver", "action = " + action);
                switch (action) {
                    case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // The state is taken from TelephonyManager, so it reflects the device's
                        // call state at the moment of receipt.
                        int state = telephonyManager.getCallState();
                        String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                        CallStateTracker.getInstance().onCallStateChanged(state, incomingNumber);
                        break;
                }
            }
        }
    }
}
