/*
 * Handles a theme card click in two steps. It first reports the click with the resource id, then
 * asks the PartyApi plugin to open the room page with the holder's context, its party info, the
 * value 3, the resource name and the intent callback.
 */
package app.party.holder

import app.core.locator.PluginManager.safeGet
import app.party.api.PartyApi
import app.party.monitor.PartyMonitor
import com.bytedance.android.pi.party.bean.launchParty.ThemeReasource
import party.launch.adapter.CampaignCardAdapter

class ThemeSelectHandler(private val holder: TakeCardHolder) :
    CampaignCardAdapter.OnCampaignCardClickListener {

    override fun onCardClick(resource: ThemeReasource) {
        PartyMonitor.reportActivitySourceClick(
            resource.resource_id.toString(),
            "0",
            "",
            ""
        )

        // When partyItem is null, both the party info and the intent callback are passed as null.
        safeGet(PartyApi::class.java).startRoomPage(
            holder.context,
            resource,
            holder.partyItem?.partyInfo,
            3,
            resource.name,
            onIntent = holder.partyItem?.intentCallback
        )

    }

}
