/*
 * Aggregates profile statistics from JSON: a summary string, several count entries and a list of
 * follower-source details. Each count is a UserProfileInfoBaseModel, a name/value pair of strings
 * rather than a number. writeToParcel and the Parcel constructor move these in one shared order.
 * The follower list goes through the typed-list calls, which store no per-element class names and
 * instead rely on UserFollowersDetailInfoModel.CREATOR.
 */
package com.ss.android.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserProfileInfoModel implements Parcelable {
    @SerializedName("show_info")
    public String showInfo;

    @SerializedName("followings_count")
    public UserProfileInfoBaseModel followings;

    @SerializedName("forum_following_count")
    public UserProfileInfoBaseModel forumFollowingCount;

    @SerializedName("followers_count")
    public UserProfileInfoBaseModel followersCount;

    @SerializedName("visit_count_recent")
    public UserProfileInfoBaseModel visitCountRecent;

    @SerializedName("dongtai_count")
    public UserProfileInfoBaseModel dongtaiCount;

    @SerializedName("mplatform_followers_count")
    public UserProfileInfoBaseModel mplatformFollowersCount;

    /**
     * writeTypedList writes a null list as -1, and createTypedArrayList turns that back into null;
     * an empty list comes back empty.
     */
    @SerializedName("followers_detail")
    public List<UserFollowersDetailInfoModel> followersDetail;

    @SerializedName("digg_count")
    public UserProfileInfoBaseModel diggCount;

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Order: showInfo, six count entries, the follower list, then diggCount; the constructor
     * follows the same order, with the list read between mplatformFollowersCount and diggCount.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.showInfo);
        dest.writeParcelable(this.followings, flags);
        dest.writeParcelable(this.forumFollowingCount, flags);
        dest.writeParcelable(this.followersCount, flags);
        dest.writeParcelable(this.visitCountRecent, flags);
        dest.writeParcelable(this.dongtaiCount, flags);
        dest.writeParcelable(this.mplatformFollowersCount, flags);
        dest.writeTypedList(this.followersDetail);
        dest.writeParcelable(this.diggCount, flags);
    }

    public UserProfileInfoModel() {
    }

    public UserProfileInfoModel(Parcel in) {
        this.showInfo = in.readString();
        this.followings = in.readParcelable(UserProfileInfoBaseModel.class.getClassLoader());
        this.forumFollowingCount = in.readParcelable(UserProfileInfoBaseModel.class.getClassLoader());
        this.followersCount = in.readParcelable(UserProfileInfoBaseModel.class.getClassLoader());
        this.visitCountRecent = in.readParcelable(UserProfileInfoBaseModel.class.getClassLoader());
        this.dongtaiCount = in.readParcelable(UserProfileInfoBaseModel.class.getClassLoader());
        this.mplatformFollowersCount = in.readParcelable(UserProfileInfoBaseModel.class.getClassLoader());
        this.followersDetail = in.createTypedArrayList(UserFollowersDetailInfoModel.CREATOR);
        this.diggCount = in.readParcelable(UserProfileInfoBaseModel.class.getClassLoader());
    }

    public static final Creator<UserProfileInfoModel> CREATOR = new Creator<UserProfileInfoModel>() {
        @Override
        public UserProfileInfoModel createFromParcel(Parcel source) {
            return new UserProfileInfoModel(source);
        }

        @Override
        public UserProfileInfoModel[] newArray(int size) {
            return new UserProfileInfoModel[size];
        }
    };

    /**
     * Name/value string pair used for each count. value starts as "error", so an instance built
     * with the no-arg constructor, or a JSON object with no value key, reports that placeholder
     * instead of null.
     */
    public static class UserProfileInfoBaseModel implements Parcelable {
        @SerializedName("value")
        public String value;

        @SerializedName("name")
        public String name;

        public UserProfileInfoBaseModel() {
            value = "error";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes name before value, the reverse of declaration order; the Parcel constructor reads
         * them in this same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.value);
        }

        /**
         * The "error" default is replaced by readString, so after unparcelling, value holds
         * whatever was written, including null.
         */
        public UserProfileInfoBaseModel(Parcel in) {
            value = "error";
            this.name = in.readString();
            this.value = in.readString();
        }

        public static final Creator<UserProfileInfoBaseModel> CREATOR = new Creator<UserProfileInfoBaseModel>() {
            @Override
            public UserProfileInfoBaseModel createFromParcel(Parcel source) {
                return new UserProfileInfoBaseModel(source);
            }

            @Override
            public UserProfileInfoBaseModel[] newArray(int size) {
                return new UserProfileInfoBaseModel[size];
            }
        };
    }
}
