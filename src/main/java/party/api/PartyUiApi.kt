/*
 * Declares the party UI surface: a page visibility callback, binding a party view for a user,
 * opening party pages and dialogs, and suspending join, cancel and booked-status checks.
 */
package party.api

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import org.json.JSONObject

interface PartyUiApi {
    val pageVisibilityCallback: PageVisibilityCallback

    /**
     * Opens the friend request input for userID; rightClickAction runs after the request is sent.
     */
    fun bindPartyView(
        context: Context, userID: Long, addBtn: TextView? = null, page: String, position: String = "default",
        logPb: String, isRecommend: Int, isInRoom: Int, roomInfo: JSONObject, leftClickAction: ((View) -> Unit)? = null,
        rightClickAction: ((View, String) -> Unit)? = null
    )

    fun openPartyPage(ctx: Context, bundle: Bundle)

    fun showPartyDialog(ctx: Context, activityId: Int)

    /**
     * This is nullable, so callers must handle a missing MainPartyApi implementation.
     */
    val mainPartyApi: MainPartyApi?

    suspend fun joinParty(joinType: Long): Boolean

    suspend fun cancelParty(activityId: Long): Boolean

    suspend fun isPartyBooked(activityId: Long): Boolean
}
