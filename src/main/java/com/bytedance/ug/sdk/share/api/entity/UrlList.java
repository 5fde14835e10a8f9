/*
 * Holds one URL string that Gson reads from the JSON key "url", and that can pass between Android
 * components through Java serialization or a Parcel. The parcel carries only mUrl, so
 * writeToParcel and the Parcel constructor must write and read it in the same order.
 */
package com.bytedance.ug.sdk.share.api.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UrlList implements Serializable, Parcelable {

    @SerializedName("url")
    public String mUrl;

    public UrlList() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mUrl);
    }

    public UrlList(Parcel parcel) {
        mUrl = parcel.readString();
    }

    public static final Creator<UrlList> CREATOR = new Creator() {
        @Override
        public UrlList createFromParcel(Parcel parcel) {
            return new UrlList(parcel);
        }

        @Override
        public UrlList[] newArray(int i) {
            return new UrlList[i];
        }
    };
}
