// Stand-in for the cleaning SDK's app junk cache item (com.irg.device.clean), which cannot be had:
// one app's cache folder on external storage, with its package and size in bytes.
package com.irg.device.clean.junk.cache.app.nonsys.junk;

import android.os.Parcel;
import android.os.Parcelable;

public class IRGAppJunkCache implements Parcelable {
    private final String packageName;
    private final String path;
    private final long size;

    public IRGAppJunkCache(String packageName, String path, long size) {
        this.packageName = packageName;
        this.path = path;
        this.size = size;
    }

    public String getPackageName() {
        return packageName;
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
        dest.writeString(packageName);
        dest.writeString(path);
        dest.writeLong(size);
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
