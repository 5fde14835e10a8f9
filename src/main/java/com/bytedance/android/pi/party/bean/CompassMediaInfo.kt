/*
 * Holds media release details mapped by Gson from snake_case JSON keys, and implements
 * Serializable so it can be written with Java serialization.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field has a default, so missing keys give -1 for status and year, an empty date, a null
 * play list and a seqsCount of 1.
 */
@Keep
data class CompassMediaInfo(
    @SerializedName("play_info_list")
    val playInfoList: List<PlayInfo>? = null,
    @SerializedName("release_date")
    val releaseDate: String = "",
    @SerializedName("release_status")
    val releaseStatus: Int = -1,
    @SerializedName("release_year")
    val releaseYear: Int = -1,
    @SerializedName("seqs_count")
    val seqsCount: Int = 1
) : Serializable
