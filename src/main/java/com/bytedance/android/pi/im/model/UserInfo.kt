/*
 * Holds basic profile fields, filled by Gson from the JSON names and passed between Android
 * components as a Parcelable.
 */
package com.bytedance.android.pi.im.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UserInfo(
        @SerializedName("user_id")
        var userId: Long = 0,
        @SerializedName("avatar_url")
        var headImg: String = "",
        @SerializedName("screen_name")
        var screenName: String = "",
        @SerializedName("remark_name")
        var remarkName: String = ""
) : Parcelable {

        // The stored value is only written; reads fall back from the remark name to the screen name.
        var nickName: String = ""
                get() = if (remarkName.isEmpty()) screenName else remarkName

        /**
         * Zero means the parcel holds no special objects such as file descriptors.
         */
        override fun describeContents(): Int {
                return 0
        }

        /**
         * Fields are written in constructor order, and createFromParcel reads them in that same
         * order, so both must change together. nickName is not written because its getter derives
         * it from the other fields.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeLong(userId)
                out.writeString(headImg)
                out.writeString(screenName)
                out.writeString(remarkName)
        }

        companion object CREATOR : Parcelable.Creator<UserInfo> {
                override fun createFromParcel(parcel: Parcel): UserInfo {
                        // Each !! holds for parcels made by writeToParcel, because those strings
                        // come from non-null fields.
                        return UserInfo(parcel.readLong(), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<UserInfo?> {
                        return arrayOfNulls(size)
                }
        }
}
