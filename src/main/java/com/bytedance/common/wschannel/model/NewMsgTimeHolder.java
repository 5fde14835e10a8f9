/*
 * Immutable Parcelable holding three long timestamps: created, received and displayed.
 * writeToParcel and the Parcel constructor use the same fixed order, created then received then
 * displayed. Reordering one side without the other would swap values silently, because all three
 * are longs.
 */
package com.bytedance.common.wschannel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewMsgTimeHolder implements Parcelable {
    public final long createdTime;
    public final long receivedTime;
    public final long displayedTime;

    public NewMsgTimeHolder(long createdTime, long receivedTime, long displayedTime) {
        this.createdTime = createdTime;
        this.receivedTime = receivedTime;
        this.displayedTime = displayedTime;
    }

    public NewMsgTimeHolder(Parcel parcel) {
        this.createdTime = parcel.readLong();
        this.receivedTime = parcel.readLong();
        this.displayedTime = parcel.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.createdTime);
        dest.writeLong(this.receivedTime);
        dest.writeLong(this.displayedTime);
    }

    /**
     * Android uses this to rebuild holders when they are unparcelled, for example from an Intent
     * extra or a Bundle.
     */
    public static final Creator<NewMsgTimeHolder> CREATOR = new Creator<NewMsgTimeHolder>() {
        @Override
        public NewMsgTimeHolder createFromParcel(Parcel source) {
            return new NewMsgTimeHolder(source);
        }

        @Override
        public NewMsgTimeHolder[] newArray(int size) {
            return new NewMsgTimeHolder[size];
        }
    };
}
