/*
 * Converts dp to pixels, reads the screen height, and turns drawable resources into bitmaps.
 * getBitmap decodes first and falls back to drawing the drawable through drawableToBitmap, whose
 * short form uses ARGB_8888. Screen values come from Resources.getSystem(), so they describe the
 * whole display rather than one context's configuration.
 */
package com.lannotix.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Screen units and bitmap helpers.
 */
public class DpUtil {

    public static int dpToPx(float dp) {
        // Rounded to the nearest pixel: at density 2.75, 10dp is 27.5 and becomes 28 pixels.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** A bitmap of a drawable resource: decoded when it is an image, drawn when it is XML. */
    public static Bitmap getBitmap(Context context, int resId) {
        // decodeResource returns null for XML drawables, which hold no bitmap data; only then is
        // the drawable drawn.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        return drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        return drawableToBitmap(drawable, width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height, Bitmap.Config config) {
        // A size below 1, such as the -1 that a drawable without an intrinsic size reports, is
        // raised to 1, because createBitmap rejects zero or negative sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1),
                config != null ? config : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static int getBytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        // Any other config, including null, counts as 4 bytes.
        return 4;
    }
}
