/*
 * Carries the identifiers and options needed to enter a room, and passes them between components
 * as a Parcelable. One identifier is picked by priority: roomId, then imId, then uid, where -1
 * means unset. Both id and isValid use that choice. The parcel write and read keep the same field
 * order, with the status list written as a count followed by its elements.
 */
package com.bytedance.android.pi.room.room.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.bytedance.android.pi.util.AppLocation

@Keep
data class EnterRoomParam(
    val roomId: Long = -1,
    val imId: Long = -1,
    val uid: Long = -1,
    val force1v1: Boolean = false,
    val forbiddenVStatuses: List<Int> = emptyList(),
    val from: AppLocation = AppLocation()
) : Parcelable {
    /**
     * Valid only when the chosen id is positive; e.g. roomId 0 with uid 5 gives false, since
     * roomId is not -1 and so wins.
     */
    val isValid: Boolean
        get() = when {
            roomId != -1L -> roomId
            imId != -1L -> imId
            else -> uid
        } > 0


    /**
     * Unlike id, checks every field, skipping -1 and 0, and succeeds if any one equals its
     * argument.
     */
    fun match(roomId: Long, imId: Long, uid: Long) : Boolean =
        this.roomId != -1L && this.roomId != 0L && this.roomId == roomId ||
            this.imId != -1L && this.imId != 0L && this.imId == imId ||
            this.uid != -1L && this.uid != 0L && this.uid == uid

    val id : Long
        get() = when {
            roomId != -1L -> roomId
            imId != -1L -> imId
            else -> uid
        }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EnterRoomParam> {
            override fun createFromParcel(parcel: Parcel): EnterRoomParam {
                val roomId = parcel.readLong()
                val imId = parcel.readLong()
                val uid = parcel.readLong()
                val force1v1 = parcel.readInt() != 0
                // The count comes before the ints, as writeToParcel writes it; a different count
                // would shift the later read of from.
                val size = parcel.readInt()
                val statuses = ArrayList<Int>(size)
                repeat(size) {
                    statuses.add(parcel.readInt())
                }
                return EnterRoomParam(
                    roomId = roomId,
                    imId = imId,
                    uid = uid,
                    force1v1 = force1v1,
                    forbiddenVStatuses = statuses,
                    from = parcel.readParcelable(EnterRoomParam::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<EnterRoomParam?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(roomId)
        parcel.writeLong(imId)
        parcel.writeLong(uid)
        parcel.writeInt(if (force1v1) 1 else 0)
        val size = forbiddenVStatuses.size
        parcel.writeInt(size)
        forbiddenVStatuses.forEach {
            parcel.writeInt(it)
        }
        // Written last, so createFromParcel reads it after the status list.
        parcel.writeParcelable(from, flags)
    }
}
