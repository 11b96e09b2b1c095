/*
 * Static helpers for lock-screen theme packages: reading and saving the chosen package name in a
 * preference store, checking whether a theme is available, loading its resources from a .theme
 * file on external storage, computing a bitmap sample size and broadcasting a hide-icon intent.
 * AppLockThemeManager reads the saved name and calls the availability check. A package name maps
 * to its file by stripping the shared theme prefix and adding .theme.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.irg.app.framework.IRGApplication;

import java.io.File;
import java.lang.reflect.Method;

public class AppLockThemeUtil {

    /**
     * 获取AppLockTheme的包名
     * 如果是"com.dravovel.cn"，说明用户选择的是默认主题
     */
    public static String getAppLockThemePackageName() {
        // An unset key yields the default package name.
        return PrefStore.getInstance(IRGApplication.getContext(), "optimizer_app_lock_theme")
                .getString("PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME", "com.dravovel.cn");
    }

    public static void setAppLockThemePackageName(String appLockThemePackageName) {
        // Empty or null input is stored as the default package, so the saved value is never empty.
        if (TextUtils.isEmpty(appLockThemePackageName)) {
            appLockThemePackageName = "com.dravovel.cn";
        }
        PrefStore.getInstance(IRGApplication.getContext(), "optimizer_app_lock_theme")
                .putString("PREF_KEY_APP_LOCK_THEME_PACKAGE_NAME", appLockThemePackageName);
    }

    /**
     * 判断包名为packageName的主题是否可用
     * 首先，包名必须包含"com.oneapp.max.applock.theme."
     *
     * @param packageName 准备切换AppLockTheme的包名
     */
    public static boolean isThemePackageInstalled(String packageName) {
        // Names without the theme prefix are rejected at once. The emoji theme counts as available
        // when its .theme file loads from storage; if that fails, and for every other theme, an
        // installed package with that name is required.
        boolean isThemePackageInstalled = false;
        if (!TextUtils.isEmpty(packageName) && packageName.contains("com.oneapp.max.applock.theme.")) {
            if (packageName.equals("com.oneapp.max.applock.theme.emoji")
                    && loadThemeResources(packageName) != null) {
                isThemePackageInstalled = true;
            } else {
                try {
                    // getPackageInfo throws NameNotFoundException for a missing package; the catch
                    // leaves the result false.
                    IRGApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
                    isThemePackageInstalled = true;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return isThemePackageInstalled;
    }

    /**
     * 调整图片大小
     *
     * @param options   评估 图片
     * @param reqWidth  评估 屏幕宽
     * @param reqHeight 评估 屏幕高
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        // outHeight and outWidth must already be filled, usually by a decode with
        // inJustDecodeBounds. An image no larger than the request in both sizes gives 1.
        int width = options.outWidth;
        int inSampleSize = 1;

        AppLogger.d("AppLockThemeUtil", "calculateInSampleSize() reqWidth is " +
                reqWidth + "___ reqHeight is " + reqHeight + " __screen height is " + height + " ____ width is " + width);

        if (height > reqHeight || width > reqWidth) {

            final int halfWidth = width / 2;
            final int halfHeight = height / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                // Doubles while both halved sizes, divided by the current factor, still exceed the
                // target. For example, a 4000x3000 image against 500x400 gives 1500/1>400 and
                // 2000/1>500, so 2; then 750>400 and 1000>500, so 4; then 375>400 fails, so the
                // result is 4, which decodes at 1000x750.
                inSampleSize *= 2;
            }
        }
        AppLogger.d("AppLockThemeUtil", "calculateInSampleSize() inSampleSize is " + inSampleSize);
        return inSampleSize;
    }

    /**
     * 获取主题包中的资源
     *
     * @param themePackageName AppLock主题的包名
     * @return 返回主题包中的资源
     */
    public static Resources loadThemeResources(final String themePackageName) {

        // 在sdcard中是以.theme结尾的资源
        String fileName = getThemeFileName(themePackageName);
        // The file sits under this app's own Android/data folder on external storage and is named
        // by getThemeFileName; a missing file gives null.
        Context context = IRGApplication.getContext();
        String path = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "Android"
                + File.separator + "data" + File.separator + context.getPackageName() + File.separator
                + "AppLockThemesResource" + File.separator + fileName;
        final File file = new File(path);
        Resources themeResources = null;
        if (!file.exists()) {
            AppLogger.d("AppLockThemeUtil", "Theme " + fileName + " is not exits in sdCard");
            return null;
        }
        try {
            // The AssetManager constructor and addAssetPath are not part of the SDK API, so both
            // are reached by reflection. Any failure there is printed and null is returned.
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, path);
            Resources appResources = context.getResources();
            // Uses the app's display metrics and configuration, so theme resources resolve density
            // and qualifiers the same way the app's own do.
            themeResources = new Resources(assetManager, appResources.getDisplayMetrics(), appResources.getConfiguration());
            AppLogger.d("AppLockThemeUtil", "Theme " + fileName + " resource created");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return themeResources;
    }

    private static String getThemeFileName(String appLockThemePackageName) {
        // The name must start with the theme prefix; for example, the emoji package maps to
        // emoji.theme. A name shorter than the prefix throws StringIndexOutOfBoundsException.
        return appLockThemePackageName.substring("com.oneapp.max.applock.theme.".length()) + ".theme";
    }

    public static void sendHideIconBroadcast(@Nullable String targetPackage) {
        Intent intent = new Intent("com.test.theme.HIDE_ICON");
        // FLAG_INCLUDE_STOPPED_PACKAGES also reaches packages that were never started or were
        // force-stopped. A null targetPackage leaves the intent open to any receiver.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(targetPackage);

        IRGApplication.getContext().sendBroadcast(intent);
    }

}
