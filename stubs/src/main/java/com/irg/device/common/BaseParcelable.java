// Stand-in part of the cleaning SDK (com.irg.device), which cannot be had: the shared base of its
// parcelable items and filter. It writes nothing; a subclass that carries data writes it, and each
// adds its CREATOR.
package com.irg.device.common;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class BaseParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
