/*
 * Holds per-room user counts, keyed by string, which Gson fills from JSON and which can also be
 * passed in a Parcel. writeToParcel writes base_resp as a Serializable, then the entry count, then
 * each key followed by its value. The Parcel constructor reads back in exactly that order, so the
 * two must change together.
 */
package com.bytedance.android.pi.room.service.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.bytedance.android.pi.network.entity.BaseResp
import com.bytedance.android.pi.room.model.RoomUserCount
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class GetRoomUserCountRes(
        @SerializedName("base_resp") var baseResp: BaseResp = BaseResp.DEFAULT,
        @SerializedName("room_user_counts") var roomUserCounts: Map<String, RoomUserCount> = emptyMap()
) : Serializable, Parcelable {

    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
            parcel.readSerializable() as BaseResp,
            parcel.readInt().let { size ->
                LinkedHashMap<String?, RoomUserCount?>(size).also { map ->
                    repeat(size) {
                        // Values are read with this class's class loader. Nulls read here pass
                        // through the unchecked cast into the non-null map type.
                        map[parcel.readString()] = parcel.readParcelable(GetRoomUserCountRes::class.java.classLoader)
                    }
                } as Map<String, RoomUserCount>
            }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(baseResp)
        parcel.writeInt(roomUserCounts.size)
        roomUserCounts.forEach {
            parcel.writeString(it.key)
            parcel.writeParcelable(it.value, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetRoomUserCountRes> {
        override fun createFromParcel(parcel: Parcel): GetRoomUserCountRes {
            return GetRoomUserCountRes(parcel)
        }

        override fun newArray(size: Int): Array<GetRoomUserCountRes?> {
            return arrayOfNulls(size)
        }
    }
}
