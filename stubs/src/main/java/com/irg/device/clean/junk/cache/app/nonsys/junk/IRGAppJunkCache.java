// Stand-in for the cleaning SDK's app junk cache item (com.irg.device.clean), which cannot be had:
// one app's cache folder on external storage, with its package and size in bytes.
package com.irg.device.clean.junk.cache.app.nonsys.junk;

import android.os.Parcel;

import com.irg.device.clean.junk.cache.AppCacheItem;

public class IRGAppJunkCache extends AppCacheItem {
    public IRGAppJunkCache(String packageName, String path, long size) {
        super(packageName, path, size);
    }

    public static final Creator<IRGAppJunkCache> CREATOR = new Creator<IRGAppJunkCache>() {
        @Override
        public IRGAppJunkCache createFromParcel(Parcel in) {
            return new IRGAppJunkCache(in.readString(), in.readString(), in.readLong());
        }

        @Override
        public IRGAppJunkCache[] newArray(int size) {
            return new IRGAppJunkCache[size];
        }
    };
}
