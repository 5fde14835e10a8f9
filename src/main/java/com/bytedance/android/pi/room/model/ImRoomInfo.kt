/*
 * Holds a conversation's short id, inbox type, id and type, which Gson reads from the JSON keys
 * named in each annotation. It passes between Android components either as a Parcelable or through
 * Java serialization. writeToParcel and CREATOR must agree on field order: long, int, string, int.
 */
package com.bytedance.android.pi.room.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ImRoomInfo(
    @SerializedName("con_short_id") var conversationShortId: Long = 0L,
    @SerializedName("inbox_type") var inboxType: Int = 0,
    @SerializedName("con_id") var conversationId: String = "",
    @SerializedName("con_type") var conversationType: Int = 0
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(conversationShortId)
        out.writeInt(inboxType)
        out.writeString(conversationId)
        out.writeInt(conversationType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImRoomInfo> = object : Parcelable.Creator<ImRoomInfo> {
            override fun createFromParcel(parcel: Parcel): ImRoomInfo {
                // The !! holds because conversationId is non-null, so writeToParcel never writes a
                // null string.
                return ImRoomInfo(parcel.readLong(), parcel.readInt(), parcel.readString()!!, parcel.readInt())
            }

            override fun newArray(size: Int): Array<ImRoomInfo?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val DEFAULT = ImRoomInfo()
    }
}
