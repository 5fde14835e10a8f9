/*
 * Holds one media item's row id, content uri, path, MIME type, modification and taken timestamps
 * and orientation. It can be written into a Parcel and rebuilt from one, so it can be passed
 * between Android components.
 */
package com.bytedance.android.pi.ui.gallery

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class MediaStoreData(
    val rowId: Long,
    val uri: Uri,
    val path: String,
    val mimeType: String,
    val dateModified: Long,
    val orientation: Int,
    val dateTaken: Long
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in constructor order, and createFromParcel reads them back in exactly
     * this order, so a change here must be made in both places.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(rowId)
        out.writeParcelable(uri, flags)
        out.writeString(path)
        out.writeString(mimeType)
        out.writeLong(dateModified)
        out.writeInt(orientation)
        out.writeLong(dateTaken)
    }

    companion object CREATOR : Parcelable.Creator<MediaStoreData> {
        override fun createFromParcel(parcel: Parcel): MediaStoreData {
            // The non-null assertions throw NullPointerException if the parcel holds a null uri or
            // string.
            return MediaStoreData(
                parcel.readLong(),
                parcel.readParcelable(MediaStoreData::class.java.classLoader)!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<MediaStoreData?> {
            return arrayOfNulls(size)
        }
    }

}
