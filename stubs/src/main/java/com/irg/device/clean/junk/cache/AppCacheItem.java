// Stand-in part of the cleaning SDK's cache items (com.irg.device.clean), which cannot be had: the
// shared base of IRGAppJunkCache and IRGAppSysCache, one app's cache folder with its package.
// Parcelled as package, path, size.
package com.irg.device.clean.junk.cache;

import android.os.Parcel;

public abstract class AppCacheItem extends CacheItem {
    private final String packageName;

    protected AppCacheItem(String packageName, String path, long size) {
        super(path, size);
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        super.writeToParcel(dest, flags);
    }
}
