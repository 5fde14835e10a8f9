/*
 * Wraps one IBinder so it can travel inside a Parcel or Bundle. writeToParcel stores it as a
 * strong binder, and the Parcel constructor, reached through CREATOR, reads it back.
 */
package com.bytedance.mira.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class BinderParcel implements Parcelable {
    public final IBinder binder;

    public BinderParcel(IBinder iBinder) {
        this.binder = iBinder;
    }

    /**
     * Returns 0 because the parcel carries only a binder and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeStrongBinder(this.binder);
    }

    public BinderParcel(Parcel parcel) {
        this.binder = parcel.readStrongBinder();
    }

    public static final Parcelable.Creator<BinderParcel> CREATOR = new Parcelable.Creator<BinderParcel>() {

        public BinderParcel createFromParcel(Parcel parcel) {
            return new BinderParcel(parcel);
        }

        public BinderParcel[] newArray(int i) {
            return new BinderParcel[i];
        }
    };
}
