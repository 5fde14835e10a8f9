/*
 * Carries a page, a position and an activity-card flag and makes them Parcelable. writeToParcel
 * writes the three fields and the private creator reads them back in the same order, so any field
 * added to one side must be added to the other at the same place.
 */
package com.bytedance.android.pi.util

import android.os.Parcel
import android.os.Parcelable

data class AppLocation(
        val page: String = "[not-implemented]",
        val position: String = "default",
        val fromActivityCard: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(page)
        out.writeString(position)
        // The Boolean is stored as an Int, 1 or 0; the reader treats any nonzero value as true.
        out.writeInt(if (fromActivityCard) 1 else 0)
    }

    private class AppLocationCreator : Parcelable.Creator<AppLocation> {
        override fun createFromParcel(`in`: Parcel): AppLocation {
            // The constructor takes only non-null strings, so a parcel written by writeToParcel
            // always holds a string here.
            val page = `in`.readString()!!
            val position = `in`.readString()!!
            val fromActivityCard = `in`.readInt() != 0
            return AppLocation(page, position, fromActivityCard)
        }

        override fun newArray(size: Int): Array<AppLocation?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppLocation> = AppLocationCreator()
    }
}
