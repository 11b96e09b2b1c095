/*
 * Covers two AppLockThemeUtil helpers: deciding whether an app-lock theme is present, and choosing
 * a power-of-two decode sample size for a large bitmap. Theme presence is checked against the
 * shadow package manager and a file on Robolectric's fake external storage. Sample sizes use
 * BitmapFactory.Options with only the out dimensions filled in.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppLockThemeUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void aThemeIsInstalledOnlyUnderThePrefixAsAPackageOrTheEmojiFile() throws Exception {
        // An installed package outside the theme prefix is not a theme, and a name with the prefix
        // is not one until its package is installed.
        install("com.example.theme.blue");
        assertFalse(AppLockThemeUtil.isThemePackageInstalled("com.example.theme.blue"));
        assertFalse(AppLockThemeUtil.isThemePackageInstalled("com.oneapp.max.applock.theme.red"));
        install("com.oneapp.max.applock.theme.red");
        assertTrue(AppLockThemeUtil.isThemePackageInstalled("com.oneapp.max.applock.theme.red"));

        // The emoji theme counts as present once emoji.theme exists under the app's
        // AppLockThemesResource folder on external storage, with no package installed.
        assertFalse(AppLockThemeUtil.isThemePackageInstalled("com.oneapp.max.applock.theme.emoji"));
        File dir = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + context.getPackageName() + "/AppLockThemesResource");
        dir.mkdirs();
        assertTrue(new File(dir, "emoji.theme").createNewFile());
        assertTrue(AppLockThemeUtil.isThemePackageInstalled("com.oneapp.max.applock.theme.emoji"));
    }

    @Test
    public void sampleSizeHalvesWhileBothHalvesStayAboveTheRequest() {
        // Half of 3000 by 4000 is 1500 by 2000, above 1080 by 1920, giving 2; halving again drops
        // below, so it stays 2. For 8000 square against 1000 the halves divided by 4 equal 1000,
        // which is not above, so it stops at 4.
        assertEquals(2, AppLockThemeUtil.calculateInSampleSize(options(3000, 4000), 1080, 1920));
        assertEquals(4, AppLockThemeUtil.calculateInSampleSize(options(8000, 8000), 1000, 1000));
        // 1000 by 1000 and 1500 by 1000 each have a half below the request on at least one side,
        // so the size stays 1.
        assertEquals(1, AppLockThemeUtil.calculateInSampleSize(options(1000, 1000), 1080, 1920));
        assertEquals(1, AppLockThemeUtil.calculateInSampleSize(options(1500, 1000), 1080, 1920));
    }

    private static BitmapFactory.Options options(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return options;
    }
}
