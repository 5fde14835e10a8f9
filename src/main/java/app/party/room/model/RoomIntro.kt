/*
 * Gson model for an introduction with a single content string.
 */
package app.party.room.model

import com.google.gson.annotations.SerializedName

data class RoomIntro(
    @SerializedName("content")
    var content: String = "") {
    companion object {
        /**
         * A shared empty instance, used as the fallback in RoomUserInfo.
         */
        val DEFAULT = RoomIntro()
    }
}
