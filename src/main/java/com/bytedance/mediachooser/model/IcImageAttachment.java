/*
 * Image attachment identified by img_id and carrying small and medium image strings plus a
 * selection flag. Gson maps JSON keys to the fields, and a Parcel carries exactly these four
 * values. It reports attachment type 1 and uses medium_img as its path. Equality depends only on a
 * non-empty, matching img_id.
 */
package com.bytedance.mediachooser.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.hybrid.monitor.util.CommonUtils;
import app.attachment.PicAttachment;
import app.network.util.NetworkUtils;

public class IcImageAttachment extends PicAttachment implements Parcelable {
    @SerializedName("img_id")
    public String img_id;
    @SerializedName("small_img")
    public String small_img;
    @SerializedName("medium_img")
    public String medium_img;

    @SerializedName("mIsSelect")
    public boolean mIsSelect;

    @Override
    public int getAttachmentType() {
        return 1;
    }

    @Override
    public void clearCache() {

    }

    @Override
    public String getAttachmentPath(Context context) {
        return medium_img;
    }

    /**
     * Two attachments are equal only when both ids are non-empty and match. For example, "a" and
     * "a" are equal, but two attachments with null ids are not, and neither is one with a null id
     * compared to itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof IcImageAttachment)) {
            return false;
        }
        IcImageAttachment attachment = (IcImageAttachment) obj;
        return !CommonUtils.isEmptyString(this.img_id) && !CommonUtils.isEmptyString(attachment.img_id)
                && NetworkUtils.equalsOrBothEmpty(this.img_id, attachment.img_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: small_img, medium_img, img_id, then the selection byte; the Parcel constructor
        // reads in this same order.
        dest.writeString(this.small_img);
        dest.writeString(this.medium_img);
        dest.writeString(this.img_id);
        dest.writeByte(mIsSelect ? (byte) 1 : (byte) 0);
    }

    public IcImageAttachment(Parcel in) {
        this.small_img = in.readString();
        this.medium_img = in.readString();
        this.img_id = in.readString();
        // Any nonzero byte restores as selected.
        this.mIsSelect = in.readByte() != 0;
    }

    public static final Creator<IcImageAttachment> CREATOR = new Creator<IcImageAttachment>() {
        @Override
        public IcImageAttachment createFromParcel(Parcel source) {
            return new IcImageAttachment(source);
        }

        @Override
        public IcImageAttachment[] newArray(int size) {
            return new IcImageAttachment[size];
        }
    };
}
