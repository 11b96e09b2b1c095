/*
 * Carries an ad error's code and message across processes as a Parcelable. It can be built either
 * from raw values or from the SDK's AdError.
 */
package com.dravovel.cn.interstitialproxy;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannotix.ads.AdError;

/**
 * An ad error that crosses a binder: its code, then its message.
 */
public class ParcelableAcbError implements Parcelable {

    private final int code;
    private final String message;

    public ParcelableAcbError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ParcelableAcbError(AdError error) {
        this(error.getCode(), error.getMessage());
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is code, then message. createFromParcel reads in the same order, so the
        // two methods must change together.
        dest.writeInt(code);
        dest.writeString(message);
    }

    public static final Creator<ParcelableAcbError> CREATOR = new Creator<ParcelableAcbError>() {
        @Override
        public ParcelableAcbError createFromParcel(Parcel in) {
            // A null message written with writeString reads back as null.
            return new ParcelableAcbError(in.readInt(), in.readString());
        }

        @Override
        public ParcelableAcbError[] newArray(int size) {
            return new ParcelableAcbError[size];
        }
    };
}
