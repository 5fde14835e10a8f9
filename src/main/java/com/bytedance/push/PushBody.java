/*
 * Turns one push message JSON object into public fields, reading numeric-or-boolean flags through
 * optFlag. It also makes the message Parcelable: writeToParcel writes every field in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * The raw msgData and eventExtra objects travel as JSON text and are parsed again on the receiving
 * side.
 */
package com.bytedance.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.notification.extra.PushNotificationExtra;

import org.json.JSONObject;

public class PushBody implements Parcelable {

    /**
     * The final fields are assigned in both constructors, from the JSON keys or from the parcel.
     */
    public final String groupId;
    /**
     * Set from "st", defaulting to 1, so a message without the key counts as true; any positive
     * value is true.
     */
    public final boolean shouldShow;
    public final String secTargetUid;
    public final boolean needFilterUid;

    public String extra;
    public long rid64;
    public String notificationChannelId;

    /**
     * Set from "pass_through", defaulting to 1, so it is false only when the key holds 0 or a
     * negative number.
     */
    public boolean isPassThough;
    public JSONObject msgData;

    public String text;
    public String title;
    public String imageUrl;
    public int imageType;

    public PushNotificationExtra notificationExtra;

    public long messageId;
    public String openUrl;
    public boolean useLed;
    public boolean useSound;
    public boolean useVibrator;

    public int messageType;

    public long revokeId;

    /**
     * Defaults to 3 when "group_fold_num" is absent.
     */
    public int groupFoldNum;

    //分组id
    public String androidGroup;

    public int pushShowType;



    public int badge = 0;

    public String sign;
    public JSONObject eventExtra;


    /**
     * msgData must not be null, since every field is read from it. org.json's optString gives ""
     * for a missing key, so String fields come out empty rather than null, while eventExtra stays
     * null when "ttpush_event_extra" is missing or is not an object.
     */
    public PushBody(JSONObject msgData) {
        this.msgData = msgData;
        this.openUrl = msgData.optString("open_url");
        this.text = msgData.optString("text");
        this.title = msgData.optString("title");
        this.imageUrl = msgData.optString("image_url");
        this.messageId = msgData.optLong("id", 0);
        this.rid64 = msgData.optLong("rid64", 0);
        this.useLed = optFlag(msgData, "use_led", false);
        this.useSound = optFlag(msgData, "sound", false);
        this.useVibrator = optFlag(msgData, "use_vibrator", false);
        this.imageType = msgData.optInt("image_type", 0);
        this.isPassThough = msgData.optInt("pass_through", 1) > 0;
        this.notificationChannelId = msgData.optString("notify_channel");
        this.messageType = msgData.optInt("msg_from");
        this.groupId = msgData.optString("group_id_str");
        this.shouldShow = msgData.optInt("st", 1) > 0;
        this.secTargetUid = msgData.optString("ttpush_sec_target_uid");
        this.needFilterUid = msgData.optInt("ttpush_need_filter_uid", 0) > 0;
        this.revokeId = msgData.optLong("revoke_id");
        this.extra = msgData.optString("extra_str");
        // Always built, even when "bdpush_str" is absent and the string passed in is empty.
        this.notificationExtra = new PushNotificationExtra(msgData.optString("bdpush_str"));
        this.sign = msgData.optString("sign");
        this.eventExtra = msgData.optJSONObject("ttpush_event_extra");
        this.pushShowType = msgData.optInt("push_show_type", 0);
        String businessType = msgData.optString("business_type", "");
        this.badge = msgData.optInt("badge");
        this.pushShowType = msgData.optInt("push_show_type", 0);
        String businessTypeStr = msgData.optString("business_type", "");
        String voipParams = msgData.optString("voip_params", "");
        this.androidGroup = msgData.optString("android_group", "");
        groupFoldNum = msgData.optInt("group_fold_num",3);
    }

    /**
     *
     * @return
     * true: enable
     * false: disable
     * default_value: unknown
     */
    public static boolean optFlag(JSONObject obj, String key, boolean default_value) {
        // isNull is true both for a missing key and for a JSON null, so both return default_value.
        // Examples: 2 gives true, 0 gives false, "true" fails the int read (-1) and then reads as
        // true through optBoolean, and -3 falls to optBoolean and returns default_value.
        if (obj.isNull(key)) {
            return default_value;
        }
        int value = obj.optInt(key, -1);
        if (value >= 1) {
            return true;
        } else if (value == 0) {
            return false;
        } else {
            return obj.optBoolean(key, default_value);
        }
    }

    /**
     * Prints msgData in full but leaves out sign, eventExtra, badge, revokeId and several other
     * fields.
     */
    @Override
    public String toString() {
        return "PushBody{" +
                "groupId='" + groupId + '\'' +
                ", extra='" + extra + '\'' +
                ", mNotificationChannelId='" + notificationChannelId + '\'' +
                ", mIsPassThough=" + isPassThough +
                ", msgData=" + msgData +
                ", text='" + text + '\'' +
                ", title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageType=" + imageType +
                ", id=" + messageId +
                ", open_url='" + openUrl + '\'' +
                ", useLED=" + useLed +
                ", useSound=" + useSound +
                ", useVibrator=" + useVibrator +
                ", messageType=" + messageType +
                ", androidGroup=" + androidGroup +
                '}';
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor from a Parcel reads these values back in exactly this order. Any field
        // added, removed or reordered here must change there too. Fields not written here come
        // back as their Java defaults.
        dest.writeLong(this.messageId);
        dest.writeLong(this.rid64);
        dest.writeString(this.groupId);
        dest.writeByte(this.shouldShow ? (byte) 1 : (byte) 0);
        dest.writeString(this.secTargetUid);
        dest.writeByte(this.needFilterUid ? (byte) 1 : (byte) 0);
        dest.writeString(this.extra);
        dest.writeParcelable(this.notificationExtra, flags);
        dest.writeString(this.notificationChannelId);
        dest.writeByte(this.isPassThough ? (byte) 1 : (byte) 0);
        // The JSON object is flattened to text here, and the reader parses it back.
        dest.writeString(this.msgData.toString());
        dest.writeString(this.text);
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.imageType);
        dest.writeString(this.openUrl);
        dest.writeByte(this.useLed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.useSound ? (byte) 1 : (byte) 0);
        dest.writeByte(this.useVibrator ? (byte) 1 : (byte) 0);
        dest.writeInt(this.messageType);
        dest.writeLong(this.revokeId);
        dest.writeString(this.sign);
        // A null eventExtra is written as "", which the reader's JSONObject("") rejects, so
        // eventExtra comes back null.
        dest.writeString(this.eventExtra == null? "" : this.eventExtra.toString());
        dest.writeInt(this.badge);
        dest.writeInt(this.pushShowType);
        dest.writeString(this.androidGroup);
        dest.writeInt(this.groupFoldNum);
    }

    /**
     * Reads the exact order written by writeToParcel; a single mismatched read shifts every read
     * after it.
     */
    public PushBody(Parcel in) {
        this.messageId = in.readLong();
        this.rid64 = in.readLong();
        this.groupId = in.readString();
        this.shouldShow = in.readByte() != 0;
        this.secTargetUid = in.readString();
        this.needFilterUid = in.readByte() != 0;
        this.extra = in.readString();
        // Uses PushNotificationExtra's own class loader so the unparcelling can find that class.
        this.notificationExtra = in.readParcelable(PushNotificationExtra.class.getClassLoader());
        this.notificationChannelId = in.readString();
        this.isPassThough = in.readByte() != 0;
        // The string is already consumed before parsing, so a bad value leaves msgData null while
        // the later reads stay aligned.
        try {
            this.msgData = new JSONObject(in.readString());
        } catch (Throwable ignored) {
        }
        this.text = in.readString();
        this.title = in.readString();
        this.imageUrl = in.readString();
        this.imageType = in.readInt();
        this.openUrl = in.readString();
        this.useLed = in.readByte() != 0;
        this.useSound = in.readByte() != 0;
        this.useVibrator = in.readByte() != 0;
        this.messageType = in.readInt();
        this.revokeId = in.readLong();
        this.sign = in.readString();
        try {
            this.eventExtra = new JSONObject(in.readString());
        } catch (Throwable ignored) {
        }
        this.badge = in.readInt();
        this.pushShowType = in.readInt();
        this.androidGroup = in.readString();
        this.groupFoldNum = in.readInt();
    }

    /**
     * Parcelable needs this static field; it rebuilds instances through the Parcel constructor.
     */
    public static final Creator<PushBody> CREATOR = new Creator<PushBody>() {
        @Override
        public PushBody createFromParcel(Parcel source) {
            return new PushBody(source);
        }

        @Override
        public PushBody[] newArray(int size) {
            return new PushBody[size];
        }
    };
}
