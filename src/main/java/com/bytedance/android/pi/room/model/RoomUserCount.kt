/*
 * Holds a room's member, online and onlooker counts as read from JSON, with the online count kept
 * both as an int and as ready-made text. It is parcelled as four fields in a fixed order. RoomInfo
 * writes it inline in its own parcel and clones it through copy() in deepCopy.
 */
package com.bytedance.android.pi.room.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class RoomUserCount(
    @SerializedName("member")
    var members: Int = 0,
    @SerializedName("on_line_user")
    var onlineUsers: Int = 0,
    @SerializedName("str_on_line_user")
    var onlineUsersStr: String = "0",
    @SerializedName("on_lookers")
    var onlookers: Int = 0
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(members)
        dest.writeInt(onlineUsers)
        // onlineUsersStr is non-null, so the reader's !! holds for anything this method wrote.
        dest.writeString(onlineUsersStr)
        dest.writeInt(onlookers)
    }

    companion object {

        /**
         * RoomInfo uses this shared instance as its default, so a change to it shows up in every
         * room that still holds it.
         */
        @JvmField
        val DEFAULT: RoomUserCount = RoomUserCount()

        @JvmField
        val CREATOR: Parcelable.Creator<RoomUserCount> = RoomUserCountCreator()

        private class RoomUserCountCreator : Parcelable.Creator<RoomUserCount> {

            override fun createFromParcel(input: Parcel): RoomUserCount {
                // Kotlin evaluates the arguments left to right, so the reads run in the write
                // order: members, onlineUsers, onlineUsersStr, onlookers.
                return RoomUserCount(input.readInt(), input.readInt(), input.readString()!!, input.readInt())
            }

            override fun newArray(size: Int): Array<RoomUserCount?> {
                return arrayOfNulls(size)
            }

        }
    }
}
