// Stand-in for the cleaning SDK's common-rule file item (com.irg.device.clean), which cannot be had.
// Its callers only pass it through the JunkService binder, so it carries nothing more.
package com.irg.device.clean.junk.cache.nonapp.commonrule;

import android.os.Parcel;

import com.irg.device.common.BaseParcelable;

public class IRGCommonFileCache extends BaseParcelable {
    public static final Creator<IRGCommonFileCache> CREATOR = new Creator<IRGCommonFileCache>() {
        @Override
        public IRGCommonFileCache createFromParcel(Parcel in) {
            return new IRGCommonFileCache();
        }

        @Override
        public IRGCommonFileCache[] newArray(int size) {
            return new IRGCommonFileCache[size];
        }
    };
}
