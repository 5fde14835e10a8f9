/*
 * Parcelable pair of a receiver class name and its intent filters, passed across binder calls such
 * as queryBroadcastReceivers. writeToParcel writes the name and then the list, and the Parcel
 * constructor reads them in that same order.
 */
package com.bytedance.mira.pm;

import android.content.IntentFilter;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiverInfo implements Parcelable {

    /**
     * Defaults to an empty string and an empty list; the first constructor replaces them only with
     * non-empty values.
     */
    public String className = "";
    public List<IntentFilter> intentFilters = new ArrayList<>();

    public ReceiverInfo(String className, List<IntentFilter> intentFilters) {

        if (!TextUtils.isEmpty(className)) {
            this.className = className;
        }

        if (intentFilters.size() > 0) {
            this.intentFilters = intentFilters;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.className);
        dest.writeList(this.intentFilters);
    }

    public ReceiverInfo(Parcel in) {
        this.className = in.readString();
        // Entries are appended to the empty list from the field initializer, and IntentFilter's
        // class loader is used to rebuild each element.
        in.readList(this.intentFilters, IntentFilter.class.getClassLoader());
    }

    public static final Creator<ReceiverInfo> CREATOR = new Creator<ReceiverInfo>() {
        @Override
        public ReceiverInfo createFromParcel(Parcel in) {
            return new ReceiverInfo(in);
        }

        @Override
        public ReceiverInfo[] newArray(int size) {
            return new ReceiverInfo[size];
        }
    };
}
