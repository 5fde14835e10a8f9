/*
 * Holds a play-video request mapped by Gson from the JSON keys url, position, type and playError,
 * with empty or zero defaults.
 */
package app.room.game.bridge

import com.google.gson.annotations.SerializedName

data class PlayVideoRequest(
    @SerializedName("url")
    @JvmField
    var url: String = "",

    @SerializedName("position")
    var position: Double = 0.0,

    @SerializedName("type")
    var type: String = "",

    @SerializedName("playError")
    var playError: Boolean = false
)
