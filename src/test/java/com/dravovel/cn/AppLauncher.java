package com.dravovel.cn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dravovel.cn.module.fastboost.FastBoostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
}
