/*
 * Wraps a user's current data and an audit record in a BaseModel, so the result also carries tip
 * and description. Gson fills the fields from JSON, and Parcel round trips copy them between
 * components. Nested types cover the pieces: AuditModel holds the audit state, CommonEditInfoModel
 * groups edit counters built from EditTimes, and UserAuditBgImgModel adds nothing to BaseModel.
 * Each type's writeToParcel and Parcel constructor must handle the same types in the same order.
 * Nested objects travel through writeParcelable, so any of them may be null after a round trip.
 */
package com.ss.android.account.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserAuditModel extends BaseModel implements Parcelable {

    /**
     * Written with writeParcelable, so a null value is preserved and read back as null.
     */
    @SerializedName("current_info")
    public UserModel currentInfo;

    @SerializedName("common_audit_info")
    public AuditModel commonAuditInfo;


    /**
     * Groups five edit-counter entries, each written with writeParcelable in one fixed order:
     * avatar, description, name, background image, audit base info. The Parcel constructor must
     * read them back in that same order, or each value lands in the wrong field.
     */
    public static class  CommonEditInfoModel implements  Parcelable{
        @SerializedName("avatar")
        public EditTimes avatarEdit;

        @SerializedName("description")
        public EditTimes descriptionEdit;

        @SerializedName("name")
        public EditTimes nameEdit;

        @SerializedName("background_image")
        public EditTimes backgroundImageEdit;

        @SerializedName("audit_base_info")
        public EditTimes auditBaseInfoEdit;

        public CommonEditInfoModel(Parcel in) {
            avatarEdit = in.readParcelable(EditTimes.class.getClassLoader());
            descriptionEdit = in.readParcelable(EditTimes.class.getClassLoader());
            nameEdit = in.readParcelable(EditTimes.class.getClassLoader());
            backgroundImageEdit = in.readParcelable(EditTimes.class.getClassLoader());
            auditBaseInfoEdit = in.readParcelable(EditTimes.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(avatarEdit, flags);
            dest.writeParcelable(descriptionEdit, flags);
            dest.writeParcelable(nameEdit, flags);
            dest.writeParcelable(backgroundImageEdit, flags);
            dest.writeParcelable(auditBaseInfoEdit, flags);
        }

        public CommonEditInfoModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Pair of int counters from JSON, a total and the number of updates left, parcelled as two
         * ints with the total first; a key missing from the JSON leaves its counter at 0.
         */
        public static class  EditTimes implements Parcelable {
            @SerializedName("total_times")
            public int totalTimes;

            @SerializedName("left_update_times")
            public int leftUpdateTimes;

            public EditTimes(Parcel in) {
                totalTimes = in.readInt();
                leftUpdateTimes = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(totalTimes);
                dest.writeInt(leftUpdateTimes);
            }

            public EditTimes() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<EditTimes> CREATOR = new Creator<EditTimes>() {
                @Override
                public EditTimes createFromParcel(Parcel in) {
                    return new EditTimes(in);
                }

                @Override
                public EditTimes[] newArray(int size) {
                    return new EditTimes[size];
                }
            };
        }

        public static final Creator<CommonEditInfoModel> CREATOR = new Creator<CommonEditInfoModel>() {
            @Override
            public CommonEditInfoModel createFromParcel(Parcel in) {
                return new CommonEditInfoModel(in);
            }

            @Override
            public CommonEditInfoModel[] newArray(int size) {
                return new CommonEditInfoModel[size];
            }
        };
    }

    /**
     * Declares no fields of its own, so it carries only the inherited tip and description.
     */
    public static class UserAuditBgImgModel extends BaseModel{

    }

    /**
     * Audit state from JSON: an expiry time as a long, an in-progress flag, the user data under
     * audit and an int type code.
     */
    public static class AuditModel implements Parcelable {
        @SerializedName("audit_expire_time")
        public long auditExpireTime;

        @SerializedName("is_auditing")
        public boolean auditing;

        @SerializedName("audit_info")
        public UserModel auditInfo;

        @SerializedName("audit_type")
        public int auditType;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.auditExpireTime);
            // A Parcel has no boolean write here, so the flag travels as a byte, 1 for true and 0
            // for false; the reader treats any non-zero byte as true.
            dest.writeByte(this.auditing ? (byte) 1 : (byte) 0);
            dest.writeParcelable(this.auditInfo, flags);
            dest.writeInt(this.auditType);
        }

        public AuditModel() {
        }

        /**
         * Reads in the exact order writeToParcel writes: long, byte, UserModel, int.
         */
        public AuditModel(Parcel in) {
            this.auditExpireTime = in.readLong();
            this.auditing = in.readByte() != 0;
            this.auditInfo = in.readParcelable(UserModel.class.getClassLoader());
            this.auditType = in.readInt();
        }

        public static final Creator<AuditModel> CREATOR = new Creator<AuditModel>() {
            @Override
            public AuditModel createFromParcel(Parcel source) {
                return new AuditModel(source);
            }

            @Override
            public AuditModel[] newArray(int size) {
                return new AuditModel[size];
            }
        };
    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes tip and description directly instead of calling super.writeToParcel, in the same
     * order BaseModel uses, so super(in) in the Parcel constructor reads them back correctly; any
     * change to BaseModel's order has to be repeated here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tip);
        dest.writeString(this.description);
        dest.writeParcelable(this.currentInfo, flags);
        dest.writeParcelable(this.commonAuditInfo, flags);
    }

    public UserAuditModel() {
    }

    /**
     * super(in) must run first: it consumes the two base strings and leaves the parcel positioned
     * at currentInfo.
     */
    public UserAuditModel(Parcel in) {
        super(in);
        this.currentInfo = in.readParcelable(UserModel.class.getClassLoader());
        this.commonAuditInfo = in.readParcelable(AuditModel.class.getClassLoader());
    }

    public static final Creator<UserAuditModel> CREATOR = new Creator<UserAuditModel>() {
        @Override
        public UserAuditModel createFromParcel(Parcel source) {
            return new UserAuditModel(source);
        }

        @Override
        public UserAuditModel[] newArray(int size) {
            return new UserAuditModel[size];
        }
    };
}
