// Stand-in for the cleaning SDK's Settings launcher (com.irg.device.clean.accessibility.task),
// which cannot be had: opens the system Settings app-info screen of this app, where the clean
// tasks find their controls.
package com.irg.device.clean.accessibility.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.irg.app.framework.IRGApplication;

public class SettingLaunchpad {

    public static void launch() {
        Context context = IRGApplication.getContext();
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
