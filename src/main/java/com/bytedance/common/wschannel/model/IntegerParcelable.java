/*
 * Wraps a single int so it can be carried as a Parcelable. writeToParcel writes exactly one int
 * and the Parcel constructor reads it back, so both must keep the same layout.
 */
package com.bytedance.common.wschannel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IntegerParcelable implements Parcelable {
    public final int value;

    public IntegerParcelable(int value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
    }

    public IntegerParcelable(Parcel parcel) {
        this.value = parcel.readInt();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances from a Parcel.
     */
    public static final Creator<IntegerParcelable> CREATOR = new Creator<IntegerParcelable>() {
        @Override
        public IntegerParcelable createFromParcel(Parcel source) {
            return new IntegerParcelable(source);
        }

        @Override
        public IntegerParcelable[] newArray(int size) {
            return new IntegerParcelable[size];
        }
    };
}
