/*
 * Forwards successfully loaded resource tabs to the view's showResourceTabs and ignores the load
 * type and extra; on failure the view is left unchanged.
 */
package app.party.util2

import app.party.discovery.DiscoveryModelImp
import app.party.discovery.ResourceListener
import app.party.presenter.PartyView
import com.bytedance.android.pi.party.bean.launchParty.ResourceTabList

class ResourceTabListener(private val presenter: PartyView)  : ResourceListener<ResourceTabList> {

    override fun onResourcesLoaded(data: ResourceTabList, type: DiscoveryModelImp.LoadType, extra: String?) {
        presenter.showResourceTabs(data)
    }

    override fun onResourcesLoadFailed(code: Int, message: String, type: DiscoveryModelImp.LoadType, extra: String?) {
        // Load failures are ignored.
    }
}
