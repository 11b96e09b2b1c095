// Stand-in for the cleaning SDK's app system cache item (com.irg.device.clean), which cannot be had:
// one app's internal cache folder, with its package and size in bytes.
package com.irg.device.clean.junk.cache.app.sys;

import android.os.Parcel;
import android.os.Parcelable;

public class IRGAppSysCache implements Parcelable {
    private final String packageName;
    private final String path;
    private final long size;

    public IRGAppSysCache(String packageName, String path, long size) {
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
