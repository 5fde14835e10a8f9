/*
 * Describes an image for publishing, with URLs, a local uri, size, a type code, a scene, an upload
 * time and extras, and carries it across Java serialization, Android parcels and a JSONObject
 * source. The parcel writer and the Parcel constructor must stay in the same field order. The
 * nested UrlItem parcels only its url.
 */
package com.bytedance.ugc.publishmediamodel

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.json.JSONObject

class Image : Serializable, Parcelable {
    /**
     * Neither the JSONObject constructor nor the parcel methods touch this field, so it is lost on
     * a parcel round trip.
     */
    @JvmField
    @SerializedName("url_list")
    var url_list: List<UrlItem>? = null

    @JvmField
    @SerializedName("url")
    var url = ""

    @JvmField
    @SerializedName("local_uri")
    var local_uri = ""

    @JvmField
    @SerializedName("uri")
    var uri = ""

    @JvmField
    @SerializedName("height")
    var height = 0

    @JvmField
    @SerializedName("width")
    var width = 0

    @JvmField
    @SerializedName("type")
    var type = 0

    @JvmField
    @SerializedName("scene")
    var scene = ""

    @JvmField
    @SerializedName("uploadTime")
    var uploadTime = 0L

    /**
     * Like url_list, this field is skipped by the JSONObject constructor and by the parcel
     * methods.
     */
    @JvmField
    @SerializedName("extras")
    var extras: JSONObject? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Type code 2 is the one treated as GIF, so an image built with Image(localUri, 2) reports
     * true.
     */
    fun isGif(): Boolean {
        return 2 == type
    }

    /* True when the image has a local uri. */
    val isLocal: Boolean
        get() = !TextUtils.isEmpty(local_uri)

    /**
     * Parcels only url, and a null string read back becomes "".
     */
    class UrlItem : Serializable, Parcelable {
        @JvmField
        @SerializedName("url")
        var url = ""

        override fun describeContents(): Int = 0

        companion object {
            /**
             * Fixed so that Java serialization of previously stored instances still matches after
             * the class changes.
             */
            private const val serialVersionUID = -5280086768898673942L

            @JvmField
            val CREATOR: Parcelable.Creator<UrlItem> =
                object : Parcelable.Creator<UrlItem> {
                    override fun createFromParcel(p: Parcel): UrlItem {
                        return UrlItem(p)
                    }

                    override fun newArray(size: Int): Array<UrlItem?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        constructor()

        constructor(p: Parcel) {
            url = p.readString() ?: ""
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(url)
        }
    }

    constructor()

    /**
     * optString gives "" and optInt/optLong give 0 for missing keys, so a partial object still
     * yields a usable Image.
     */
    constructor(obj: JSONObject) {
        url = obj.optString("url")
        local_uri = obj.optString("local_uri")
        uri = obj.optString("uri")
        height = obj.optInt("height")
        width = obj.optInt("width")
        type = obj.optInt("type")
        scene = obj.optString("scene")
        uploadTime = obj.optLong("uploadTime")
    }


    /**
     * Writes eight values in a fixed order that the Parcel constructor reads back one for one, so
     * reordering or adding a field must change both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(url)
            writeString(local_uri)
            writeString(uri)
            writeInt(height)
            writeInt(width)
            writeInt(type)
            writeString(scene)
            writeLong(uploadTime)
        }
    }

    /**
     * Null strings from the parcel become "", which keeps the non-null String fields valid.
     */
    constructor(p: Parcel) {
        with(p) {
            url = readString() ?: ""
            local_uri = readString() ?: ""
            uri = readString() ?: ""
            height = readInt()
            width = readInt()
            type = readInt()
            scene = readString() ?: ""
            uploadTime = readLong()
        }
    }

    companion object {
        private const val serialVersionUID = -840134817432261960L

        @JvmField
        val CREATOR: Parcelable.Creator<Image> =
            object : Parcelable.Creator<Image> {
                override fun createFromParcel(p: Parcel): Image {
                    return Image(p)
                }

                override fun newArray(size: Int): Array<Image?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Sets only the local uri and type code, leaving every other field at its default.
     */
    constructor(localUri: String, type: Int) {
        this.local_uri = localUri
        this.type = type
    }
}
