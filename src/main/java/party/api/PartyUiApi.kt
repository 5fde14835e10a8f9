package party.api

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import org.json.JSONObject

interface PartyUiApi {
    val pageVisibilityCallback: PageVisibilityCallback

    /**
     * activityId is a Long here but an Int in showPartyDialog.
     */
    fun bindPartyView(
        ctx: Context, activityId: Long, view: TextView, text: String, eventName: String,
        plugin: String, width: Int, height: Int, filterBundle: JSONObject, onClick: (View) -> Unit,
        onAttach: (View, String) -> Unit
    )

    fun openPartyPage(ctx: Context, bundle: Bundle)

    fun showPartyDialog(ctx: Context, activityId: Int)

    /**
     * Nullable, so callers must handle a missing MainPartyApi.
     */
    val mainPartyApi: MainPartyApi?

    suspend fun joinParty(joinType: Long): Boolean

    suspend fun cancelParty(activityId: Long): Boolean

    suspend fun isPartyBooked(activityId: Long): Boolean
}
