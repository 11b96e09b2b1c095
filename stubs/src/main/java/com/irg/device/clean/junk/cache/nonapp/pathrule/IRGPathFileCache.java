// Stand-in for the cleaning SDK's path-rule file item (com.irg.device.clean), which cannot be had:
// a file or folder on storage that a path rule marks as junk, with its size in bytes.
package com.irg.device.clean.junk.cache.nonapp.pathrule;

import android.os.Parcel;
import android.os.Parcelable;

public class IRGPathFileCache implements Parcelable {
    private final String path;
    private final long size;

    public IRGPathFileCache(String path, long size) {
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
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
