package com.dravovel.cn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dravovel.cn.module.appprotect.AppLockProvider;
import com.dravovel.cn.module.appprotect.lockscreen.LockAppActivity;
import com.dravovel.cn.module.fastboost.FastBoostActivity;
import com.lannotix.ads.LockSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric, the host: OptimizerApplication comes from the manifest, each
 * screen is opened and a PNG of it is written under target/screens/. Run by the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void baseScreen() throws IOException {
        screenshot(Robolectric.buildActivity(ExternalAppCompatActivity.class).setup().get(), "base");
    }

    @Test
    public void fastBoostScreen() throws IOException {
        // Opened as the browsing-history content's click opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastBoostActivity.class)
                .putExtra("EXTRA_BOOST_TITLE", "Browsing History")
                .putExtra("EXTRA_BOOST_MESSAGE", "Browsing history cleaned");
        screenshot(Robolectric.buildActivity(FastBoostActivity.class, intent).setup().get(), "fast_boost");
    }

    @Test
    public void lockScreen() throws IOException {
        android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
        app.packageName = "com.example.gallery";
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.nonLocalizedLabel = "Gallery";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        AppLockProvider.setAppLockEnabled(true);
        AppLockProvider.setLockStyle(AppLockProvider.LOCK_STYLE_PIN);
        AppLockProvider.setPinPassword("1234");
        AppLockProvider.addLockedApp(app.packageName);
        LockSessionManager.getInstance().startLock(app.packageName);
        android.content.Intent lock = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screenshot(Robolectric.buildActivity(LockAppActivity.class, lock).setup().get(), "lock");
    }
}
