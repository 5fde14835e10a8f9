/*
 * Holds one room's state, read from JSON through Gson's field names and passed between Android
 * components as a Parcelable or Serializable. The role checks read myMemberType and the room type
 * in metaInfo, and isValid reads only errorCode. writeToParcel and RoomInfoCreator must keep the
 * same field order: nested objects are written inline by their own writeToParcel and read back in
 * that order by their CREATORs. Any field added to the constructor has to be added at the same
 * position in both, or every later read gets the wrong bytes.
 */
package com.bytedance.android.pi.room.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class RoomInfo constructor(
    // 同一个房间标识
    @SerializedName("game_room_id")
    var gameRoomId: Long = -1,
    // 用户房间身份
    @SerializedName("identity")
    var myMemberType: Int = 0,
    @SerializedName("im_room_id")
    var imRoomId: Long = -1,
    @SerializedName("rtc_room_id")
    var rtcRoomId: Long = -1,
    // 房间信息
    @SerializedName("room_meta")
    var metaInfo: RoomMeta = RoomMeta.DEFAULT,
    // 房间统计信息
    @SerializedName("room_user_count")
    var userCount: RoomUserCount = RoomUserCount.DEFAULT,
    // 当前连麦用户
    @SerializedName("room_user_infos")
    var users: List<RoomUserInfo> = emptyList(),
    // 等麦上麦管理
    @SerializedName("apply_room_status")
    var applyRoomStatus: Int = 0,
    // IM房间
    @SerializedName("con_info")
    var imRoomInfo: ImRoomInfo = ImRoomInfo.DEFAULT,
    // 被访用户身份
    @SerializedName("other_user_info")
    var otherUserINfo: RoomUserInfo? = null,
    // 房间banner链接
    @SerializedName("banner")
    var banner: String = "",
    @SerializedName("is_online")
    var isOnline: Long = 0,
    // 自定义数据
    @Expose(deserialize = false, serialize = false)
    var avatarStatus: Int = 0,
    @Expose(deserialize = false, serialize = false)
    var errorCode: Int = 0,
    @Expose(deserialize = false, serialize = false)
    var errorMessage: String = ""
) : Parcelable, Serializable {

    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and the parcel, and
     * copy() or deepCopy() gives a room whose session is null; transient, so Java serialization
     * leaves it out too.
     */
    @Expose(deserialize = false, serialize = false)
    @Transient
    var session: Any? = null

    // Copy with its own meta and user-count objects; the user list is shared
    fun deepCopy(): RoomInfo = copy(metaInfo = metaInfo.clone(), userCount = userCount.copy())

    /** Same as [deepCopy]: a copy whose meta info can be changed without touching this one. */
    fun clone(): RoomInfo = deepCopy()

    fun isManagerOrOwner(): Boolean = myMemberType == 3 || myMemberType == 4

    fun isOwner(): Boolean = myMemberType == 4

    /**
     * Type 0 is also the constructor default, so a room built without an identity counts as
     * preview.
     */
    fun isPreviewMode(): Boolean = myMemberType == 0 || myMemberType == 1

    // 以meta里面的roomType为准
    fun isSingleRoom(): Boolean = metaInfo.roomType == 1

    /**
     * Only 0 is valid, so DEFAULT, whose errorCode is -1, always reports invalid.
     */
    fun isValid(): Boolean = errorCode == 0

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(gameRoomId)
        dest.writeInt(myMemberType)
        dest.writeLong(imRoomId)
        dest.writeLong(rtcRoomId)
        // The nested objects have no presence marker, because these properties are non-null and
        // the reader always expects them.
        metaInfo.writeToParcel(dest, flags)
        userCount.writeToParcel(dest, flags)
        // The count goes first so the reader knows how many records follow; for two users this
        // writes 2 and then two user records back to back.
        dest.writeInt(users.size)
        users.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(applyRoomStatus)
        imRoomInfo.writeToParcel(dest, flags)
        // A nullable field needs a flag: 0 means nothing follows, and 1 means a user record
        // follows, which the reader detects with != 0.
        if (otherUserINfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            otherUserINfo?.writeToParcel(dest, flags)
        }
        // Both strings are non-null properties, which is what lets the reader use !! on
        // readString.
        dest.writeString(banner)
        dest.writeLong(isOnline)
        dest.writeInt(avatarStatus)
        dest.writeInt(errorCode)
        dest.writeString(errorMessage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomInfo> = RoomInfoCreator()

        @JvmField
        val DEFAULT: RoomInfo = RoomInfo().apply {
            errorCode = -1
        }

        private class RoomInfoCreator : Parcelable.Creator<RoomInfo> {

            override fun createFromParcel(input: Parcel): RoomInfo {
                val gameRoomId = input.readLong()
                val myMemberType = input.readInt()
                val imRoomId = input.readLong()
                val rtcRoomId = input.readLong()
                val meta = RoomMeta.CREATOR.createFromParcel(input)
                val userCount = RoomUserCount.CREATOR.createFromParcel(input)
                val userCnt = input.readInt()
                // Sizing the list from the count avoids regrowing it while the records are read.
                val users = ArrayList<RoomUserInfo>(userCnt)
                for (i in 0 until userCnt) {
                    users.add(RoomUserInfo.CREATOR.createFromParcel(input))
                }
                val applyRoomStatus = input.readInt()
                val imRoomInfo = ImRoomInfo.CREATOR.createFromParcel(input)
                val hasOtherInfo = input.readInt() != 0
                var otherUserInfo: RoomUserInfo? = null
                if (hasOtherInfo) {
                    otherUserInfo = RoomUserInfo.CREATOR.createFromParcel(input)
                }
                val banner = input.readString()!!
                val isOnline = input.readLong()
                val avatarStatus = input.readInt()
                val errorCode = input.readInt()
                val errorMessage = input.readString()!!
                // The arguments are positional, so their order must match the constructor's
                // parameter order, not just the parcel's.
                return RoomInfo(
                    gameRoomId, myMemberType, imRoomId, rtcRoomId, meta, userCount, users, applyRoomStatus,
                    imRoomInfo, otherUserInfo, banner, isOnline, avatarStatus, errorCode, errorMessage
                )
            }

            override fun newArray(size: Int): Array<RoomInfo?> {
                return arrayOfNulls(size)
            }

        }

    }
}
