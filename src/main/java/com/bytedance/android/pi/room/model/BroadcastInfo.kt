package com.bytedance.android.pi.room.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A room's broadcast: the text one member sent to the whole room, shown as a banner until closed.
 */
@Keep
data class BroadcastInfo(
    @SerializedName("msg") var msg: String = "",
    @SerializedName("creator") var creator: Long = 0,
    @SerializedName("time") var time: Long = 0
) : Parcelable, Serializable {

    /**
     * A broadcast shows only with a text and the sender it is credited to; DEFAULT is not valid.
     */
    val isValid: Boolean
        get() = msg.isNotEmpty() && creator > 0

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Keep this order in step with createFromParcel: string, long, long.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(msg)
        out.writeLong(creator)
        out.writeLong(time)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BroadcastInfo> = object : Parcelable.Creator<BroadcastInfo> {
            override fun createFromParcel(parcel: Parcel): BroadcastInfo {
                return BroadcastInfo(parcel.readString() ?: "", parcel.readLong(), parcel.readLong())
            }

            override fun newArray(size: Int): Array<BroadcastInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * No broadcast: empty text and no sender.
         */
        @JvmField
        val DEFAULT = BroadcastInfo()
    }
}
