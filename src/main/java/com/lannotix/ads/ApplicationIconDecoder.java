/*
 * Glide decoder that turns a String into an app icon Drawable; PassThroughModelLoader hands the
 * string to it unchanged. A string starting with the file separator is treated as an APK path and
 * read with getPackageArchiveInfo. Any other string is looked up as an installed package through
 * AdPlacementResolver, and each source serves as the fallback for the other. Large bitmap icons
 * are scaled down, and the result is wrapped in IconResource, which hands each caller its own
 * Drawable.
 */
package com.lannotix.ads;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.irg.app.framework.IRGApplication;

import java.io.File;

class ApplicationIconDecoder implements ResourceDecoder<String, Drawable> {
  private static volatile ApplicationIconDecoder instance;

  static ApplicationIconDecoder getInstance() {
    if (instance == null) {
      synchronized (PassThroughModelLoader.class) {
        if (instance == null) {
          instance = new ApplicationIconDecoder();
        }
      }
    }

    return instance;
  }

  private ApplicationIconDecoder() { }

  @Override
  public Resource<Drawable> decode(String source, int width, int height) {
    return decodeIcon(source, width, height);
  }

  @Override
  public String getId() {
    // Glide uses this id as part of the cache key for decoded results, so it has to change if the
    // decoding changes.
    return "ApplicationIconDecoder";
  }

  public Resource<Drawable> decodeIcon(String source, int width, int height) {
    Drawable drawable = null;
    Resource<Drawable> resource;
    // For a path, the archive is tried first and then installed packages; for a package name the
    // order is reversed. The second archive attempt is skipped when the first has already run.
    boolean isArchive = source.startsWith(File.separator);
    if (isArchive) {
      drawable = loadArchiveIcon(source);
    }
    if (drawable == null) {
      drawable = loadInstalledIcon(source);
    }
    if (drawable == null && !isArchive) {
      drawable = loadArchiveIcon(source);
    }

    if (drawable == null) {
      resource = null;
    } else {
      if (drawable instanceof BitmapDrawable){
        Bitmap bitmap =  ((BitmapDrawable) drawable).getBitmap();
        if (bitmap != null) {
          // Each side's limit is at least 300. Example: a request of 120x120 with a 600x400 bitmap
          // gives scale max(2.0, 1.33) = 2.0, so the copy is 300x200 and keeps the aspect ratio.
          int maxHeight = Math.max(height, 300);
          int maxWidth = Math.max(width, 300);
          if(bitmap.getHeight() > maxHeight || bitmap.getWidth() > maxWidth){
            float scale = Math.max((float)bitmap.getWidth() / maxWidth, (float)bitmap.getHeight() / maxHeight);
            if(bitmap.getConfig() == null) {
              drawable = new BitmapDrawable(DpUtil.drawableToBitmap(drawable, (int)(bitmap.getWidth() / scale), (int)(bitmap.getHeight() / scale)));
            } else {
              drawable = new BitmapDrawable( DpUtil.drawableToBitmap(drawable, (int)(bitmap.getWidth() / scale), (int)(bitmap.getHeight() / scale), bitmap.getConfig()));
            }
          }
        }
      }
      resource = new IconResource(drawable);
    }

    return resource;
  }

  private Drawable loadArchiveIcon(String filePath) {
    Drawable drawable = null;
    if (!TextUtils.isEmpty(filePath)){
      try {
        PackageManager pm = IRGApplication.getContext().getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
        // Pointing both source dirs at the file lets loadIcon read resources from the uninstalled
        // APK. A file that cannot be parsed gives a null PackageInfo, and the exception that
        // follows is caught, leaving the result null.
        pi.applicationInfo.sourceDir = filePath;
        pi.applicationInfo.publicSourceDir = filePath;
        drawable = pi.applicationInfo.loadIcon(pm);
      } catch (Exception e){
        e.printStackTrace();
      }
    }

    return drawable ;
  }

  private synchronized Drawable loadInstalledIcon(String packageName) {
    return AdPlacementResolver.loadAppIcon(packageName);
  }

  static class IconResource implements Resource<Drawable> {
    protected final Drawable drawable;

    private IconResource(Drawable drawable) {
      this.drawable = drawable;
    }

    @Override
    public final Drawable get() {
      // Each get returns a fresh Drawable built from the shared constant state, so views can
      // change bounds or alpha independently.
      return newDrawableCopy();
    }

    @Override
    public int getSize() {
      if (drawable instanceof BitmapDrawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap != null) {
          int pixels = bitmap.getHeight() * bitmap.getWidth();
          return pixels * DpUtil.getBytesPerPixel(bitmap.getConfig());
        }
      }

      // Fallback when no bitmap is reachable. A 48x48 intrinsic size gives 48*48*4 = 9216;
      // Math.max keeps the size at least 1 when the product is zero or negative.
      return Math.max(1, drawable.getIntrinsicHeight()
          * drawable.getIntrinsicWidth() * 4);
    }

    @Override
    public void recycle() {
    }

    public final Drawable newDrawableCopy() {
      Drawable result;

      try {
        result = drawable.getConstantState().newDrawable();
      } catch (Exception ignored) {
        // A drawable without a constant state is returned itself and is shared between callers.
        result = drawable;
      }

      return result;
    }
  }
}
