/*
 * Pairs a string key with a value of any type as a Parcelable, so the pair can be carried through
 * an Android Parcel.
 */
package com.bytedance.apm.core;

import android.os.Parcel;
import android.os.Parcelable;

public class SpPair implements Parcelable {

    public String key;
    public Object value;

    public SpPair(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key is written before the value, and the Parcel constructor must read them in this
        // same order.
        dest.writeString(key);
        dest.writeValue(value);
    }

    public SpPair(Parcel in) {
        key = in.readString();
        // This class's loader is used to resolve values that are Parcelable or Serializable.
        value = in.readValue(getClass().getClassLoader());
    }

    public static final Parcelable.Creator<SpPair> CREATOR = new Parcelable.Creator<SpPair>() {
        @Override
        public SpPair createFromParcel(Parcel parcel) {
            return new SpPair(parcel);
        }

        @Override
        public SpPair[] newArray(int size) {
            return new SpPair[size];
        }
    };
}
