// Stand-in for the cleaning SDK's running-app memory item (com.irg.device.clean), which cannot be
// had: the package of an app whose background processes may be stopped.
package com.irg.device.clean.memory;

import android.os.Parcel;

import com.irg.device.common.BaseParcelable;

public class IRGAppMemory extends BaseParcelable {
    private final String packageName;

    public IRGAppMemory(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
    }

    public static final Creator<IRGAppMemory> CREATOR = new Creator<IRGAppMemory>() {
        @Override
        public IRGAppMemory createFromParcel(Parcel in) {
            return new IRGAppMemory(in.readString());
        }

        @Override
        public IRGAppMemory[] newArray(int size) {
            return new IRGAppMemory[size];
        }
    };
}
