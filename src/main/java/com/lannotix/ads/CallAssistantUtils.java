package com.lannotix.ads;

import com.dravovel.cn.module.setting.SettingProvider;
import com.irg.app.framework.IRGApplication;

public class CallAssistantUtils {

    /** The user's call assistant switch in the app's settings; on until the user turns it off. */
    public static boolean isEnabled() {
        return PrefStore.getInstance(IRGApplication.getContext(), SettingProvider.PREF_FILE)
                .getBoolean("PATH_CALL_ASSISTANT_SWITCH", true);
    }
}
