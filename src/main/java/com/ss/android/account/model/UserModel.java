/*
 * Extends BaseModel with a user's profile fields, which Gson fills from JSON and a Parcel copies
 * field by field. writeToParcel first writes the two base strings itself, then writes each field
 * in a fixed sequence. The Parcel constructor calls super(in) to read those two strings, then
 * reads the rest in the same sequence. The only nested object is LiveInfoModel, another BaseModel,
 * which travels through writeParcelable and may therefore be null.
 */
package com.ss.android.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import app.json.adapter.LongTypeAdapter;

public class UserModel extends BaseModel implements Parcelable{

    @SerializedName("avatar_url")
    public String avatarUrl;

    @SerializedName("share_url")
    public String shareUrl;

    @SerializedName("is_blocking")
    public int blocking;

    /**
     * Gson reads user_id through LongTypeAdapter instead of its built-in long handling; mediaId,
     * also a long, has no such adapter.
     */
    @JsonAdapter(LongTypeAdapter.class)
    @SerializedName("user_id")
    public long userId;

    @SerializedName("media_id")
    public long mediaId;

    @SerializedName("name")
    public String name;

    @SerializedName("followings_count")
    public int followingsCount;

    @SerializedName("followers_count")
    public int followersCount;

    @SerializedName("visit_count_recent")
    public int visitCountRecent;

    @SerializedName("screen_name")
    public String screenName;

    @SerializedName("gender")
    public String gender;

    @SerializedName("user_type")
    public String userType;

    @SerializedName("user_verified")
    public String userVerified;

    @SerializedName("create_time")
    public String createTime;

    @SerializedName("punish_status")
    public String punishStatus;

    @SerializedName("user_auth_info")
    public String userAuthInfo;

    @SerializedName("area")
    public String area;

    @SerializedName("birthday")
    public String birthday;

    @SerializedName("industry")
    public String industry;

    /**
     * Nested object sent through writeParcelable, so its class name travels with it and a null
     * value survives the round trip.
     */
    @SerializedName("live_info")
    public LiveInfoModel liveInfo;

    @SerializedName("background_url")
    public String backgroundUrl;

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Adds no fields, so the inherited BaseModel.writeToParcel writes just tip and description,
     * and the Parcel constructor reads them back through super(in); its own CREATOR makes
     * unparcelling produce a LiveInfoModel.
     */
    public static class LiveInfoModel extends  BaseModel implements Parcelable{

        public LiveInfoModel() {
        }

        public LiveInfoModel(Parcel in) {
            super(in);
        }

        public static final Creator<LiveInfoModel> CREATOR = new Creator<LiveInfoModel>() {
            @Override
            public LiveInfoModel createFromParcel(Parcel source) {
                return new LiveInfoModel(source);
            }

            @Override
            public LiveInfoModel[] newArray(int size) {
                return new LiveInfoModel[size];
            }
        };
    }

    /**
     * Wire order: the two base strings first, matching BaseModel so that super(in) can read them,
     * then the fields in this exact sequence, which differs from declaration order (userId and
     * mediaId come before avatarUrl, for example). The Parcel constructor must read the same types
     * in the same order; adding a field on only one side shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tip);
        dest.writeString(this.description);
        dest.writeLong(this.userId);
        dest.writeLong(this.mediaId);
        dest.writeString(this.name);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.shareUrl);
        dest.writeInt(this.blocking);
        dest.writeInt(this.followingsCount);
        dest.writeInt(this.followersCount);
        dest.writeInt(this.visitCountRecent);
        dest.writeString(this.screenName);
        dest.writeString(this.gender);
        dest.writeString(this.userType);
        dest.writeString(this.userVerified);
        dest.writeString(this.createTime);
        dest.writeString(this.punishStatus);
        dest.writeString(this.userAuthInfo);
        dest.writeString(this.area);
        dest.writeString(this.birthday);
        dest.writeString(this.industry);
        dest.writeParcelable(this.liveInfo, flags);
        dest.writeString(this.backgroundUrl);
    }

    public UserModel() {
    }

    /**
     * super(in) consumes tip and description first, and each read below then matches writeToParcel
     * type for type.
     */
    public UserModel(Parcel in) {
        super(in);
        this.userId = in.readLong();
        this.mediaId = in.readLong();
        this.name = in.readString();
        this.avatarUrl = in.readString();
        this.shareUrl = in.readString();
        this.blocking = in.readInt();
        this.followingsCount = in.readInt();
        this.followersCount = in.readInt();
        this.visitCountRecent = in.readInt();
        this.screenName = in.readString();
        this.gender = in.readString();
        this.userType = in.readString();
        this.userVerified = in.readString();
        this.createTime = in.readString();
        this.punishStatus = in.readString();
        this.userAuthInfo = in.readString();
        this.area = in.readString();
        this.birthday = in.readString();
        this.industry = in.readString();
        // readParcelable picks the creator from the class name stored in the parcel and returns
        // null when null was written.
        this.liveInfo = in.readParcelable(LiveInfoModel.class.getClassLoader());
        this.backgroundUrl = in.readString();
    }

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel source) {
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
