/*
 * Wraps a room member's UserInfo so it can be parsed from JSON under the "base_user_info" key and
 * passed between components as a Parcelable. The parcel holds only that one nested Parcelable.
 */
package com.bytedance.android.pi.room.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class RoomUserInfo(
    @SerializedName("base_user_info")
    var userInfo: UserInfo = UserInfo.DEFAULT
): Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(userInfo, flags)
    }

    companion object CREATOR : Parcelable.Creator<RoomUserInfo> {

        override fun createFromParcel(parcel: Parcel): RoomUserInfo {
            // Reads back the single Parcelable written by writeToParcel; if it reads null, the !!
            // throws.
            return RoomUserInfo(parcel.readParcelable(RoomUserInfo::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<RoomUserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
