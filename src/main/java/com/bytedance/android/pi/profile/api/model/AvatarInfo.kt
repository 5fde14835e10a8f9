/*
 * Holds nine string-valued avatar attributes, mapped to JSON keys through Gson's SerializedName,
 * and carries them between Android components as a Parcelable. writeToParcel and CREATOR write and
 * read the same nine strings by position, so the two must list the fields in the same order.
 */
package com.bytedance.android.pi.profile.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AvatarInfo(
    @SerializedName("skin_color")
    var skinColor: String = "",

    @SerializedName("hair_style")
    var hairStyle: String = "",

    @SerializedName("hair_color")
    var hairColor: String = "",

    @SerializedName("eyebrows")
    var eyebrow: String = "",

    @SerializedName("eyes")
    var eye: String = "",

    @SerializedName("mouth")
    var mouth: String = "",

    @SerializedName("coat")
    var coat: String = "",

    @SerializedName("pants")
    var pants: String = "",

    @SerializedName("shoes")
    var shoes: String = ""
) : Parcelable {
    override fun describeContents(): Int = 0
    /**
     * Fields are written in constructor order, and createFromParcel reads them back in that same
     * order, so adding or reordering a field means changing both places.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(skinColor)
        out.writeString(hairStyle)
        out.writeString(hairColor)
        out.writeString(eyebrow)
        out.writeString(eye)
        out.writeString(mouth)
        out.writeString(coat)
        out.writeString(pants)
        out.writeString(shoes)
    }

    companion object {
        @JvmField
        val DEFAULT = AvatarInfo()
        @JvmField
        val CREATOR: Parcelable.Creator<AvatarInfo> =
            object : Parcelable.Creator<AvatarInfo> {
                // Each readString result is asserted non-null, which holds for parcels from
                // writeToParcel because it only writes non-null Kotlin Strings.
                override fun createFromParcel(parcel: Parcel) = AvatarInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
                override fun newArray(size: Int) = arrayOfNulls<AvatarInfo>(size)
            }
    }
}
