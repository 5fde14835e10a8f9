/*
 * Parcelable pair of ints, apiType and apiValue. CREATOR builds an instance with the default
 * constructor and reads the two ints in the same order writeToParcel writes them. Swapping either
 * side would exchange the values silently.
 */
package com.bytedance.common.wschannel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WsApi implements Parcelable {

    public int apiType;
    public int apiValue;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.apiType);
        dest.writeInt(this.apiValue);
    }

    public static final Creator<WsApi> CREATOR = new Creator<WsApi>() {
        @Override
        public WsApi createFromParcel(Parcel source) {
            WsApi api = new WsApi();
            api.apiType = source.readInt();
            api.apiValue = source.readInt();
            return api;
        }

        @Override
        public WsApi[] newArray(int size) {
            return new WsApi[size];
        }
    };
}
