package com.lannotix.ads;

import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.dravovel.cn.module.callassistant.InComingCallView;
import com.irg.app.framework.IRGApplication;

/**
 * Follows the phone's call state: while it rings, one InComingCallView shows how often the
 * calling number stands among the blocked calls; when the call is answered or ends it hides.
 */
public class CallStateTracker {

    private static final CallStateTracker INSTANCE = new CallStateTracker();

    private InComingCallView inComingCallView;

    public static CallStateTracker getInstance() {
        return INSTANCE;
    }

    public void onCallStateChanged(int state, String number) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            if (inComingCallView == null) {
                inComingCallView = new InComingCallView(IRGApplication.getContext());
            }
            inComingCallView.show(getSpamCount(number));
        } else if (inComingCallView != null) {
            inComingCallView.hide();
            inComingCallView = null;
        }
    }

    /** How many stored blocked calls came from this number. */
    private static int getSpamCount(String number) {
        int count = 0;
        for (CallLogHelper.CallLogEntry entry : BlockedCallStore.load()) {
            if (PhoneNumberUtils.compare(entry.number, number)) {
                count++;
            }
        }
        return count;
    }
}
