/*
 * Both switches are read again on every call and nothing is kept here, so a change to the setting
 * or the config counts at once.
 */
package com.lannotix.ads;

import com.dravovel.cn.module.setting.SettingProvider;
import com.irg.app.framework.IRGApplication;

/**
 * The call assistant: opened is the user's switch (a SettingProvider switch, on by default), the
 * idle alert after a call is switched by the app config.
 */
public class CallAssistantManager {

    public static boolean isCallAssistantOpened() {
        return PrefStore.getInstance(IRGApplication.getContext(), SettingProvider.PREF_FILE)
                .getBoolean("PATH_CALL_ASSISTANT_SWITCH", true);
    }

    public static boolean isCallIdleAlertActive() {
        return ConfigManager.getBoolean(true, "Application", "Modules", "CallAssistant", "CallIdleAlert");
    }
}
