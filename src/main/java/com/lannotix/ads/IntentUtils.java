/*
 * Asks the package manager whether an intent resolves to an activity, counting only activities
 * that accept the default category.
 */
package com.lannotix.ads;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.irg.app.framework.IRGApplication;

public class IntentUtils {

    /** Whether some activity answers the intent. */
    public static boolean canResolve(Intent intent) {
        return IRGApplication.getContext().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }
}
