/*
 * Holds two Gson-mapped strings and parcels them in a fixed order, tip then description, which
 * subclasses depend on when they call super(in) before reading their own fields.
 */
package com.ss.android.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BaseModel implements Parcelable{
    @SerializedName("tip")
    public String tip;

    @SerializedName("description")
    public String description;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tip);
        dest.writeString(this.description);
    }

    public BaseModel() {
    }

    /**
     * Must read exactly two strings in the order writeToParcel writes them, because subclass
     * constructors expect their own fields to start right after these.
     */
    public BaseModel(Parcel in) {
        this.tip = in.readString();
        this.description = in.readString();
    }

    public static final Creator<BaseModel> CREATOR = new Creator<BaseModel>() {
        @Override
        public BaseModel createFromParcel(Parcel source) {
            return new BaseModel(source);
        }

        @Override
        public BaseModel[] newArray(int size) {
            return new BaseModel[size];
        }
    };
}
