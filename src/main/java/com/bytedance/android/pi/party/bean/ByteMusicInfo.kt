/*
 * Holds one song's metadata, which Gson fills from snake_case JSON keys, and is Serializable so
 * the whole object can be passed along in one piece.
 */
package com.bytedance.android.pi.party.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ByteMusicInfo(
    @SerializedName("song_id")
    val songId: String = "",
    @SerializedName("song_name")
    val songName: String = "",
    @SerializedName("multi_language_names")
    val multiLanguageNames: String = "",
    @SerializedName("display_artist")
    val displayArtist: String = "",
    @SerializedName("multi_language_artists")
    val multiLanguageArtists: String = "",
    @SerializedName("display_album")
    val displayAlbum: String = "",
    @SerializedName("multi_language_albums")
    val multiLanguageAlbums: String = "",
    @SerializedName("cover_url")
    val coverUrl: String = "",
    @SerializedName("first_genre_tag")
    val firstGenreTag: String = "",
    @SerializedName("second_genre_tag")
    val secondGenreTag: String = "",
    @SerializedName("clip_id")
    val clipId: String = "",
    @SerializedName("duration")
    val duration: Long = -1,
    @SerializedName("cn_url")
    val cnUrl: String = "",
    @SerializedName("vv_30_d")
    val vv30D: Long = -1,
    @SerializedName("cv_30_d")
    val cv30D: Long = -1,
) :
    Serializable
