/*
 * Holds two Gson-mapped strings, auth info and auth type, and parcels them as two strings in that
 * order.
 */
package com.ss.android.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserAuthModel implements Parcelable {
    @SerializedName("auth_info")
    public String authInfo;

    @SerializedName("auth_type")
    public String authType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.authInfo);
        dest.writeString(this.authType);
    }

    public UserAuthModel() {
    }

    /**
     * Reads authInfo before authType to match writeToParcel; because both values are strings,
     * swapping the order on only one side would raise no error and would silently exchange the two
     * values.
     */
    public UserAuthModel(Parcel in) {
        this.authInfo = in.readString();
        this.authType = in.readString();
    }

    public static final Creator<UserAuthModel> CREATOR = new Creator<UserAuthModel>() {
        @Override
        public UserAuthModel createFromParcel(Parcel source) {
            return new UserAuthModel(source);
        }

        @Override
        public UserAuthModel[] newArray(int size) {
            return new UserAuthModel[size];
        }
    };
}
