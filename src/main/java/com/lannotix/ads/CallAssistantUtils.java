/*
 * Gives other code the call assistant switch, read through CallAssistantManager on each call.
 */
package com.lannotix.ads;

public class CallAssistantUtils {

    /** The user's call assistant switch in the app's settings; on until the user turns it off. */
    public static boolean isEnabled() {
        return CallAssistantManager.isCallAssistantOpened();
    }
}
