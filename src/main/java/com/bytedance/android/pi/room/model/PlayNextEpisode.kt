/*
 * Describes a room's next episode: room and activity ids, episode number, a resource url and the
 * server's base response, with the JSON keys given for Gson. It is only Parcelable, and the first
 * three fields have no defaults, so they must be passed. baseResp travels inside the parcel
 * through Java serialization.
 */
package com.bytedance.android.pi.room.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.google.gson.annotations.SerializedName

@Keep
data class PlayNextEpisode(
    @SerializedName("room_id") var roomId: Long,
    @SerializedName("activity_id") var activityId: Long,
    @SerializedName("next_episode_num") var nextEpisodeNum: Int,
    @SerializedName("resource_url") var resourceUrl: String = "",
    @SerializedName("base_resp") var baseResp: BaseResp = BaseResp.DEFAULT
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(roomId)
        out.writeLong(activityId)
        out.writeInt(nextEpisodeNum)
        out.writeString(resourceUrl)
        out.writeSerializable(baseResp)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayNextEpisode> = object : Parcelable.Creator<PlayNextEpisode> {
            override fun createFromParcel(parcel: Parcel): PlayNextEpisode {
                // Reads in write order: long, long, int, string, serialized object; the !! and the
                // cast hold because writeToParcel writes only non-null values.
                return PlayNextEpisode(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readSerializable() as BaseResp
                )
            }

            override fun newArray(size: Int): Array<PlayNextEpisode?> {
                return arrayOfNulls(size)
            }
        }

    }
}
