package com.dravovel.cn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
    public void bottomAlert() throws IOException {
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.dravovel.cn.externalcontrol.bottomalert.ExternalBottomAlertActivity.class)
                .putExtra("EXTRA_ICON_ID", android.R.drawable.ic_dialog_info)
                .putExtra("EXTRA_DESCRIPTION", "Free up %s")
                .putExtra("EXTRA_DES_VALUE_STRING", "1.2 GB")
                .putExtra("EXTRA_SUB_DESCRIPTION", "Junk files found")
                .putExtra("EXTRA_ACCEPT_BUTTON_TEXT", "Clean")
                .putExtra("EXTRA_CANCEL_BUTTON_TEXT", "Later");
        screenshot(Robolectric.buildActivity(com.dravovel.cn.externalcontrol.bottomalert.ExternalBottomAlertActivity.class,
                intent).setup().get(), "bottom_alert");
    }
}
