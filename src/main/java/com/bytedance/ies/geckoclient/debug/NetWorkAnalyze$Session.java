/*
 * Parcelable record of a session's start and end times, an HttpMethod value held in status, three
 * strings and a Throwable. writeToParcel and the Parcel constructor must handle the fields in the
 * same order: two longs, the status ordinal, three strings, then the serializable error. CREATOR
 * calls that constructor when a parcel is read back.
 */
package com.bytedance.ies.geckoclient.debug;

import android.os.Parcel;
import android.os.Parcelable;

import j.g.w.gecko.type.HttpMethod;

public class NetWorkAnalyze$Session implements Parcelable {
    /**
     * Android looks up this static CREATOR to rebuild instances; newArray only allocates, so its
     * slots stay null.
     */
    public static final Parcelable.Creator<NetWorkAnalyze$Session> CREATOR = new Parcelable.Creator<NetWorkAnalyze$Session>() {
        @Override // android.os.Parcelable.Creator
        public NetWorkAnalyze$Session createFromParcel(Parcel parcel) {
            return new NetWorkAnalyze$Session(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public NetWorkAnalyze$Session[] newArray(int size) {
            return new NetWorkAnalyze$Session[size];
        }
    };
    public Throwable error;
    public long endTime;
    public String sessionDetail;
    public String sessionName;
    public String sessionTag;
    public long startTime;
    public HttpMethod status;

    public NetWorkAnalyze$Session() {
    }

    public NetWorkAnalyze$Session(Parcel parcel) {
        this.startTime = parcel.readLong();
        this.endTime = parcel.readLong();
        // The ordinal stays valid only while HttpMethod keeps its constant order, because
        // reordering the constants would map old parcels to other values.
        int readInt = parcel.readInt();
        // -1 marks a missing status
        this.status = readInt == -1 ? null : HttpMethod.values()[readInt];
        this.sessionName = parcel.readString();
        this.sessionTag = parcel.readString();
        this.sessionDetail = parcel.readString();
        // readSerializable returns null when a null error was written, and the cast keeps that
        // null.
        this.error = (Throwable) parcel.readSerializable();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.endTime);
        HttpMethod httpMethod = this.status;
        // For example, a status with ordinal 2 is written as 2 and read back through values()[2].
        parcel.writeInt(httpMethod == null ? -1 : httpMethod.ordinal());
        parcel.writeString(this.sessionName);
        parcel.writeString(this.sessionTag);
        parcel.writeString(this.sessionDetail);
        parcel.writeSerializable(this.error);
    }
}
