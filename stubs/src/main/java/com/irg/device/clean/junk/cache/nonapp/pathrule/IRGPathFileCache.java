// Stand-in for the cleaning SDK's path-rule file item (com.irg.device.clean), which cannot be had:
// a file or folder on storage that a path rule marks as junk, with its size in bytes.
package com.irg.device.clean.junk.cache.nonapp.pathrule;

import android.os.Parcel;

import com.irg.device.clean.junk.cache.CacheItem;

public class IRGPathFileCache extends CacheItem {
    public IRGPathFileCache(String path, long size) {
        super(path, size);
    }

    public static final Creator<IRGPathFileCache> CREATOR = new Creator<IRGPathFileCache>() {
        @Override
        public IRGPathFileCache createFromParcel(Parcel in) {
            return new IRGPathFileCache(in.readString(), in.readLong());
        }

        @Override
        public IRGPathFileCache[] newArray(int size) {
            return new IRGPathFileCache[size];
        }
    };
}
