/*
 * Holds one user's profile as read from JSON through Gson's serialized names, and carries it
 * between Android components either as a Parcelable or as a Serializable. The parcel path has two
 * halves that must agree: writeToParcel writes the constructor properties in declaration order,
 * and CREATOR reads them back in that same order into the constructor. The hand-written equals,
 * hashCode and toString cover exactly the constructor properties. The body-level isValid flag is
 * left out of all of these, so DEFAULT, a shared instance with that flag cleared, marks a missing
 * user.
 */
package com.bytedance.android.pi.friendrelation.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserInfo(
        @SerializedName("user_id") var uid: Long = 0,
        @SerializedName("short_uid") var shortId: String = "",
        @SerializedName("screen_name") var nickname: String = "",
        @SerializedName("remark_name") var remark: String = "",
        @SerializedName("avatar_url") var headIcon: String = "",
        @SerializedName("bg_url") var headIconBg: String = "",
        @SerializedName("auditing_screen_name") var auditingNickname: String = "",
        @SerializedName("auditing_avatar_url") var auditingHeadIcon: String = "",
        @SerializedName("auditing_description") var auditingSignature: String? = null,
        @SerializedName("full_body_url") var avatarImage: String = "",
        @JsonAdapter(GenderAdapter::class) var gender: Int = 0,
        @SerializedName("birthday") var birthday: String = "",
        @SerializedName("description") var signature: String = "",
        @SerializedName("online_status") var onlineStatus: Int = 0,//在线状态[离线/在线]
        @SerializedName("friend_type") var friendship: Int = -1,//好友关系
        @SerializedName("block_type") var blockType: Int = -1,//拉黑状态
        @SerializedName("friend_count") var numFriends: Int = 0,
        @SerializedName("group_count") var numGroups: Int = 0,
        @SerializedName("user_status") var userStatus: Int = 0,
        @SerializedName("mute_time") var muteUntil: Long = 0, //获取私信禁言时间
        @SerializedName("fetch_time") var fetchTime: Long = 0,
        @SerializedName("host_uid") var hostUid: Long = 0,
        @SerializedName("log_id") var logId: String = ""
) : Parcelable, Serializable {


    // Sits outside the constructor, so parceling, equals, hashCode and toString all ignore it, and
    // a copy rebuilt from a parcel always starts as true. Gson honours the Expose annotation only
    // when it is built with excludeFieldsWithoutExposeAnnotation.
    @Expose(serialize = false)
    var isValid: Boolean = true


    companion object {
        @JvmField
        val DEFAULT = UserInfo().apply {
            this.isValid = false
        }

        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(parcel: Parcel): UserInfo {
                // Reads must follow writeToParcel's order and types exactly, or values shift into
                // the wrong fields. Only auditingSignature is read as nullable, and each !! throws
                // if its string arrives as null.
                return UserInfo(parcel.readLong(), parcel.readString()!!, parcel.readString()!!,
                        parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                        parcel.readString()!!, parcel.readString()!!, parcel.readString(),
                        parcel.readString()!!, parcel.readInt(), parcel.readString()!!,
                        parcel.readString()!!, parcel.readInt(),
                        parcel.readInt(), parcel.readInt(), parcel.readInt(),
                        parcel.readInt(), parcel.readInt(),parcel.readLong(),
                        parcel.readLong(),parcel.readLong(),
                        parcel.readString()!!)
            }

            // Returns a null-filled array of the requested size, which the Parcelable contract
            // uses for typed arrays.
            override fun newArray(i: Int): Array<UserInfo?> {
                return arrayOfNulls<UserInfo>(i)
            }
        }
    }

    // 这个ID会被展示给用户，需要展示短号
    val displayId: String
        get() = if (shortId.isEmpty()) uid.toString() else shortId

    // The getter treats only status 2 as banned. Setting false stores 1 rather than the default 0,
    // so an object with status 0 reads as not banned both before and after isBanned = false, yet
    // equals then sees the two states as different.
    var isBanned: Boolean
        get() = userStatus == 2
        set(value) {
            userStatus = if (value) 2 else 1
        }

    // True for any nonzero muteUntil. The value is never compared with the current time, so a mute
    // time already in the past still counts as muted.
    val isForbidIm: Boolean
    get() = muteUntil != 0.toLong()

    fun isNotValid(): Boolean {
        return isValid.not()
    }

    // Returns 0 because no file descriptors are written to the parcel.
    override fun describeContents(): Int = 0

    // The order and the write call used for each field are the contract that createFromParcel
    // depends on, so adding a field means adding it in the same position on both sides.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(uid)
        out.writeString(shortId)
        out.writeString(nickname)
        out.writeString(remark)
        out.writeString(headIcon)
        out.writeString(headIconBg)
        out.writeString(auditingNickname)
        out.writeString(auditingHeadIcon)
        out.writeString(auditingSignature)
        out.writeString(avatarImage)
        out.writeInt(gender)
        out.writeString(birthday)
        out.writeString(signature)
        out.writeInt(onlineStatus)
        out.writeInt(friendship)
        out.writeInt(blockType)
        out.writeInt(numFriends)
        out.writeInt(numGroups)
        out.writeInt(userStatus)
        out.writeLong(muteUntil)
        out.writeLong(fetchTime)
        out.writeLong(hostUid)
        out.writeString(logId)
    }


    // Replaces the equality that the data class would generate, with the same field-by-field
    // result over the constructor properties. Two users with equal uid but different nicknames are
    // not equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is UserInfo) return false

        if (uid != other.uid) return false
        if (shortId != other.shortId) return false
        if (nickname != other.nickname) return false
        if (remark != other.remark) return false
        if (headIcon != other.headIcon) return false
        if (headIconBg != other.headIconBg) return false
        if (auditingNickname != other.auditingNickname) return false
        if (auditingHeadIcon != other.auditingHeadIcon) return false
        if (auditingSignature != other.auditingSignature) return false
        if (avatarImage != other.avatarImage) return false
        if (gender != other.gender) return false
        if (birthday != other.birthday) return false
        if (signature != other.signature) return false
        if (onlineStatus != other.onlineStatus) return false
        if (friendship != other.friendship) return false
        if (blockType != other.blockType) return false
        if (numFriends != other.numFriends) return false
        if (numGroups != other.numGroups) return false
        if (userStatus != other.userStatus) return false
        if (muteUntil != other.muteUntil) return false
        if (fetchTime != other.fetchTime) return false
        if (hostUid != other.hostUid) return false
        if (logId != other.logId) return false

        return true
    }

    // Keeps the same field set as equals, so equal objects hash alike. Each step multiplies by 31
    // and adds the next field, with Int overflow wrapping silently. A null auditingSignature adds
    // 0, and Int fields are added as their own values.
    override fun hashCode(): Int {
        var result = uid.hashCode()
        result = 31 * result + shortId.hashCode()
        result = 31 * result + nickname.hashCode()
        result = 31 * result + remark.hashCode()
        result = 31 * result + headIcon.hashCode()
        result = 31 * result + headIconBg.hashCode()
        result = 31 * result + auditingNickname.hashCode()
        result = 31 * result + auditingHeadIcon.hashCode()
        result = 31 * result + (auditingSignature?.hashCode() ?: 0)
        result = 31 * result + avatarImage.hashCode()
        result = 31 * result + gender
        result = 31 * result + birthday.hashCode()
        result = 31 * result + signature.hashCode()
        result = 31 * result + onlineStatus
        result = 31 * result + friendship
        result = 31 * result + blockType
        result = 31 * result + numFriends
        result = 31 * result + numGroups
        result = 31 * result + userStatus
        result = 31 * result + muteUntil.hashCode()
        result = 31 * result + fetchTime.hashCode()
        result = 31 * result + hostUid.hashCode()
        result = 31 * result + logId.hashCode()
        return result
    }

    // Prints every constructor property but not isValid, so DEFAULT and a fresh UserInfo() print
    // identically.
    override fun toString(): String {
        return "UserInfo(uid=$uid, shortId=$shortId, nickname=$nickname, remark=$remark, " +
                "headIcon=$headIcon, headIconBg=$headIconBg, auditingNickname=$auditingNickname, " +
                "auditingHeadIcon=$auditingHeadIcon, auditingSignature=$auditingSignature, " +
                "avatarImage=$avatarImage, gender=$gender, birthday=$birthday, signature=$signature, " +
                "onlineStatus=$onlineStatus, friendship=$friendship, blockType=$blockType, numFriends=$numFriends, " +
                "numGroups=$numGroups, userStatus=$userStatus, muteUntil=$muteUntil, fetchTime=$fetchTime, hostUid=$hostUid, logId=$logId)"
    }
}
