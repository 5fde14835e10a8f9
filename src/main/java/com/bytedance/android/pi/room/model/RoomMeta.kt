/*
 * Describes a room's settings, owner, current activity and media as a Gson-mapped model, where
 * each SerializedName gives the JSON key for its property. The room travels between Android
 * components either as a Parcelable or as a Serializable. writeToParcel and
 * RoomMetaCreator.createFromParcel form a matched pair that must read and write fields in the same
 * order. The nested BroadcastInfo and PlayInfo are written inline by their own writeToParcel and
 * read back by their own creators.
 */
package com.bytedance.android.pi.room.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so RoomMeta() with no arguments is valid; DEFAULT
 * relies on this.
 */
@Keep
data class RoomMeta(
    @SerializedName("room_id")
    var roomId: Long = -1,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("category")
    var roomType: Int = 3,
    @SerializedName("avatar_url")
    var roomIcon: String = "",
    @SerializedName("avatar_type")
    var avatarType: Int = 0,
    @SerializedName("announce")
    var bulletin: String = "",
    @SerializedName("template_id")
    var templateId: Long = -1L,
    @SerializedName("mike_setting")
    var mikePerm: Int = 0,
    @SerializedName("apply_room_setting")
    var joinPerm: Int = 0,
    @SerializedName("onwer_user_id")
    var owner: UserInfo = UserInfo.DEFAULT,
    @SerializedName("activity_id")
    var currentActivityId: Long = 0L,
    @SerializedName("activity_status")
    var currentActivityState: Int = 0,
    @SerializedName("activity_audit_status")
    var isActivityAudited: Int = 1,
    @SerializedName("resource_url")
    var mediaUrl: String = "",
    @SerializedName("resource_length")
    var mediaDuration: Long = 0L,
    @SerializedName("pi_resource_name")
    var mediaName: String = "",
    @SerializedName("media_source")
    var mediaSource: String = "",
    @SerializedName("episode")
    var episode: Int = 0,
    @SerializedName("auditing_name")
    var auditingName: String = "",
    @SerializedName("auditing_avatar_url")
    var auditingRoomIcon: String = "",
    @SerializedName("auditing_announce")
    var auditingBulletin: String = "",
    @SerializedName("create_scene")
    var createScene: Int = 0,
    @SerializedName("broad_cast_info")
    var broadcastInfo: BroadcastInfo = BroadcastInfo.DEFAULT,
    @SerializedName("v_status")
    var visibilityStatus: Int = 0,
    @SerializedName("ban_im")
    var banIM: Int = 0,
    @SerializedName("pi_ban_bullet_screen")
    var banDanmaku: Int = 0,
    @SerializedName("play_info")
    var playInfo: PlayInfo = PlayInfo.DEFAULT,
    @SerializedName("room_str_id")
    var roomStrId: String = "",
    @SerializedName("resource_source")
    var resourceSource: Int = 1
) : Parcelable, Serializable {

    // Data class copy is shallow, so owner and playInfo stay the same objects in both instances.
    // Only broadcastInfo is replaced, by the result of broadcastInfo.copy().
    fun clone(): RoomMeta {
        return copy(broadcastInfo = broadcastInfo.copy())
    }

    // Returning 0 declares that the parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The order of writes is the wire format. createFromParcel reads positionally in exactly this
    // order, so any new field must be added at the same position in both methods, or every later
    // value is read into the wrong property.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(roomId)
        out.writeString(name)
        out.writeInt(roomType)
        out.writeString(roomIcon)
        out.writeInt(avatarType)
        out.writeString(bulletin)
        out.writeLong(templateId)
        out.writeInt(mikePerm)
        out.writeInt(joinPerm)
        // writeParcelable records the class name along with the data. This is why the reader uses
        // readParcelable with a class loader.
        out.writeParcelable(owner, flags)
        out.writeLong(currentActivityId)
        out.writeInt(currentActivityState)
        out.writeInt(isActivityAudited)
        out.writeString(mediaUrl)
        out.writeLong(mediaDuration)
        out.writeString(mediaName)
        out.writeString(mediaSource)
        out.writeInt(episode)
        out.writeString(auditingName)
        out.writeString(auditingRoomIcon)
        out.writeString(auditingBulletin)
        out.writeInt(createScene)
        // Written without a class header, so the reader must call BroadcastInfo.CREATOR directly
        // instead of using readParcelable.
        broadcastInfo.writeToParcel(out, flags)
        out.writeInt(visibilityStatus)
        out.writeInt(banIM)
        out.writeInt(banDanmaku)
        // Same inline scheme as broadcastInfo, read back through PlayInfo.CREATOR.
        playInfo.writeToParcel(out, flags)
        out.writeString(roomStrId)
        out.writeInt(resourceSource)
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, which is where the Parcelable machinery
         * looks it up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RoomMeta> = RoomMetaCreator()

        /**
         * DEFAULT is one shared instance, and all of its properties are var. For example, its
         * roomId is -1 and its resourceSource is 1.
         */
        @JvmField
        val DEFAULT = RoomMeta()
    }

    private class RoomMetaCreator : Parcelable.Creator<RoomMeta> {
        override fun createFromParcel(parcel: Parcel): RoomMeta {
            // Arguments are positional and follow both the constructor order and the write order.
            // The !! calls throw if a string slot reads back as null.
            return RoomMeta(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readParcelable(RoomMeta::class.java.classLoader)!!,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                BroadcastInfo.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                PlayInfo.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        /**
         * Returns a null-filled array of the requested size, as the Parcelable.Creator contract
         * requires.
         */
        override fun newArray(size: Int): Array<RoomMeta?> {
            return arrayOfNulls(size)
        }
    }
}
