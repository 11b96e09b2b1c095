// Stand-in for the cleaning SDK's app filter (com.irg.device.common), which cannot be had.
// Its callers only pass it through the JunkService binder, so it carries nothing more.
package com.irg.device.common;

import android.os.Parcel;
import android.os.Parcelable;

public class IRGAppFilter implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<IRGAppFilter> CREATOR = new Creator<IRGAppFilter>() {
        @Override
        public IRGAppFilter createFromParcel(Parcel in) {
            return new IRGAppFilter();
        }

        @Override
        public IRGAppFilter[] newArray(int size) {
            return new IRGAppFilter[size];
        }
    };
}
