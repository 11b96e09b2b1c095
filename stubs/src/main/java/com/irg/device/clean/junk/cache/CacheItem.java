// Stand-in part of the cleaning SDK's cache items (com.irg.device.clean), which cannot be had: the
// shared base of IRGPathFileCache and AppCacheItem, a file or folder on storage with its size in
// bytes. Subclasses add their CREATOR.
package com.irg.device.clean.junk.cache;

import android.os.Parcel;

import com.irg.device.common.BaseParcelable;

public abstract class CacheItem extends BaseParcelable {
    private final String path;
    private final long size;

    protected CacheItem(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
    }
}
