// Stand-in for the cleaning SDK's app filter (com.irg.device.common), which cannot be had.
// Its callers only pass it through the JunkService binder, so it carries nothing more.
package com.irg.device.common;

import android.os.Parcel;

public class IRGAppFilter extends BaseParcelable {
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
