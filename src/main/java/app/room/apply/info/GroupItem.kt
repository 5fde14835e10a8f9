/*
 * Describes one group parsed from JSON: its type, name and count of unread cells.
 */
package app.room.apply.info

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All fields default to empty or zero.
 */
data class GroupItem(
    @SerializedName("type")
    var groupType: String = "",
    @SerializedName("name")
    var groupName: String = "",
    @SerializedName("unread_cell_count")
    var unreadCount: Int = 0,
) : Serializable
