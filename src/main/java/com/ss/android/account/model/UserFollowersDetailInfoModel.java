/*
 * Describes one follower-source entry from JSON: app and display names, an icon, a fans count, two
 * links and a package name. It parcels these as six strings and one int. The parcel order is
 * independent of the field declaration order.
 */
package com.ss.android.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserFollowersDetailInfoModel implements Parcelable {
    @SerializedName("app_name")
    public String appName;


    @SerializedName("name")
    public String name;

    @SerializedName("icon")
    public String icon;

    @SerializedName("fans_count")
    public int fansCount;

    @SerializedName("open_url")
    public String openUrl;

    @SerializedName("download_url")
    public String downloadUrl;

    @SerializedName("package_name")
    public String packageName;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * appName is declared first but written last; this sequence, not the field order, is what the
     * Parcel constructor has to follow.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeInt(this.fansCount);
        dest.writeString(this.openUrl);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.packageName);
        dest.writeString(this.appName);
    }

    public UserFollowersDetailInfoModel() {
    }

    /**
     * Mirrors writeToParcel value for value: name, icon, the fansCount int, openUrl, downloadUrl,
     * packageName, then appName.
     */
    public UserFollowersDetailInfoModel(Parcel in) {
        this.name = in.readString();
        this.icon = in.readString();
        this.fansCount = in.readInt();
        this.openUrl = in.readString();
        this.downloadUrl = in.readString();
        this.packageName = in.readString();
        this.appName = in.readString();
    }

    public static final Creator<UserFollowersDetailInfoModel> CREATOR = new Creator<UserFollowersDetailInfoModel>() {
        @Override
        public UserFollowersDetailInfoModel createFromParcel(Parcel source) {
            return new UserFollowersDetailInfoModel(source);
        }

        @Override
        public UserFollowersDetailInfoModel[] newArray(int size) {
            return new UserFollowersDetailInfoModel[size];
        }
    };
}
