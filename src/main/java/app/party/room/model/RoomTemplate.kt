/*
 * Gson model for a room template with id, name and icon, plus a local flag.
 */
package app.party.room.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RoomTemplate(
    @SerializedName("id")
    var id: Long = 0,
    @SerializedName("name")
    var name: String = "",
    @SerializedName("icon")
    var icon: String = ""
) {
    /**
     * This flag sits in the class body, so equals, hashCode and copy ignore it, and copy resets it
     * to false.
     */
    @Expose(serialize = false)
    var localOnly: Boolean = false
}
