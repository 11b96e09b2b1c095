/*
 * Builds a Glide request that turns a String, either a package name or an APK file path, into an
 * app icon Drawable. The string passes unchanged through PassThroughModelLoader,
 * ApplicationIconDecoder loads and downsizes the icon, and the result fades in at 120x120, with a
 * default icon on error.
 */
package com.lannotix.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.dravovel.cn.R;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AppIconLoader {
  public static GenericRequestBuilder<String, String, Drawable, Drawable> buildIconRequest(Context context){
    GenericRequestBuilder request;

    try {
      request = Glide.with(context).using(PassThroughModelLoader.getInstance(), String.class)
          .from(String.class)
          .as(Drawable.class)
          .diskCacheStrategy(DiskCacheStrategy.NONE)
          .decoder(ApplicationIconDecoder.getInstance())
          .animate(new FadeInAnimator())
          .error(R.mipmap.app_icon_default)
          .override(120, 120);
    } catch (Exception e) {
      // In debug builds the failure is rethrown. Otherwise the same request is rebuilt with the
      // application context, whose lifetime is the process rather than a single screen.
      if (AppLogger.isDebug()){
        throw e;
      }

      // Retry with the application context
      e.printStackTrace();
      request = Glide.with(context.getApplicationContext()).using(PassThroughModelLoader.getInstance(), String.class)
              .from(String.class)
              .as(Drawable.class)
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .decoder(ApplicationIconDecoder.getInstance())
              .animate(new FadeInAnimator())
              .error(R.mipmap.app_icon_default)
              .override(120, 120);
    }

    return request;
  }
}
