// Stand-in for the cleaning SDK's app system cache item (com.irg.device.clean), which cannot be had:
// one app's internal cache folder, with its package and size in bytes.
package com.irg.device.clean.junk.cache.app.sys;

import android.os.Parcel;

import com.irg.device.clean.junk.cache.AppCacheItem;

public class IRGAppSysCache extends AppCacheItem {
    public IRGAppSysCache(String packageName, String path, long size) {
        super(packageName, path, size);
    }

    public static final Creator<IRGAppSysCache> CREATOR = new Creator<IRGAppSysCache>() {
        @Override
        public IRGAppSysCache createFromParcel(Parcel in) {
            return new IRGAppSysCache(in.readString(), in.readString(), in.readLong());
        }

        @Override
        public IRGAppSysCache[] newArray(int size) {
            return new IRGAppSysCache[size];
        }
    };
}
