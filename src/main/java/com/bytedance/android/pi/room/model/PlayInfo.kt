/*
 * Pairs a play state and a progress in milliseconds, which Gson reads from play_order and
 * progress, with fetchTime, the uptime clock reading taken when the instance is built.
 * writeToParcel and CREATOR use the order int, long, long.
 */
package com.bytedance.android.pi.room.model

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class PlayInfo(
    @SerializedName("play_order") var playState: Int = 0,
    @SerializedName("progress") var progressMs: Long = 0,
    var fetchTime: Long = SystemClock.uptimeMillis()
) : Parcelable, Serializable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(playState)
        out.writeLong(progressMs)
        out.writeLong(fetchTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayInfo> = object : Parcelable.Creator<PlayInfo> {
            override fun createFromParcel(parcel: Parcel): PlayInfo {
                // fetchTime comes from the parcel rather than the clock, so a copy keeps its
                // original timestamp.
                return PlayInfo(parcel.readInt(), parcel.readLong(), parcel.readLong())
            }

            override fun newArray(size: Int): Array<PlayInfo?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField
        val DEFAULT = PlayInfo()
    }
}
