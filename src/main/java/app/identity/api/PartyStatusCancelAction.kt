/*
 * Looks up the party state for an activity through the party plugin and shows a short cancellation
 * toast when it matches the cancel operation.
 */
package app.identity.api

import app.core.locator.PluginManager.safeGet
import app.hybrid.monitor.util.getContext
import app.hybrid.monitor.util.CommonUtils.getString
import app.party.api.PartyApi
import app.party.api.action.PartyOperation
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R

suspend fun partyStatusCancelAction(activityId: Long) {
    // If the plugin is unavailable, the safe calls yield null, so no toast appears.
    if (safeGet(PartyApi::class.java)?.getPartyCountFetcher()?.fetchCount(activityId.toString()) == PartyOperation.Cancel.value) {
        ToastUtils.showShort(
            getContext(),
            getString(R.string.party_cancel)
        )
    }
}
