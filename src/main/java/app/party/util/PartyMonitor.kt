/*
 * Parses a serialized feed party item and reports its entry through PartyApi. The report carries
 * the child list's name and channel id, the item position, the tab position and the page name.
 */
package app.party.util

import app.core.locator.PluginManager
import app.party.api.PartyApi
import com.bytedance.android.pi.log.PiLog
import org.json.JSONObject
import ui.party.embedded.ChildRecyclerView

object PartyMonitor {

    fun uploadPartyMonitor(
        feedPartyItem: String,
        childRecyclerView: ChildRecyclerView,
        position: Int,
        tabPosition: Int,
        pageName: String?
    ) {
        // Any failure is caught and logged as a warning, so no report is sent; this includes
        // malformed JSON or a missing activity_meta or log_pb object.
        try {
            val feedPartyItemJson = JSONObject(feedPartyItem)
            val id =
                feedPartyItemJson.optJSONObject("activity_meta").optString("id_str")
            // resource_info may be absent, which leaves resourceId null; toString then sends it as
            // the text "null".
            val resourceId =
                feedPartyItemJson.optJSONObject("activity_meta").optJSONObject("resource_info")
                    ?.optLong(
                        "resource_id"
                    )
            val imprId = feedPartyItemJson.optJSONObject("log_pb").optString("impr_id")

            // Numeric values are sent as strings; for example, position 3 and tab 0 become "3" and
            // "0".
            PluginManager.getApi(PartyApi::class.java).reportPartyEntry(
                childRecyclerView.childRecyclerViewName,
                id,
                resourceId.toString(),
                position.toString(),
                imprId,
                childRecyclerView.channelId,
                tabPosition.toString(),
                pageName
            )
        } catch (e: Exception) {
            PiLog.w("PartyUtils", "uploadPartyMonitor error, $e")
        }
    }
}
