/*
 * Handles hot-party list results for a HotPartyView. On success it shows a toast, passes the list
 * to onHotPartyRefreshed and, when PartyCache is disabled, queues a HotPartyCacheRunnable on the
 * IO pool to save it. On failure it passes the data to onHotPartyLoaded instead.
 */
package app.home.refresh

import app.core.locator.PluginManager
import app.discovery.main.DataCallback
import app.discovery.main.HotPartyView
import app.executor.DispatcherPools
import app.party.api.PartyApi
import app.party.bean.HotPartyHolder
import app.party.cache.PartyCache
import com.bytedance.android.pi.party.bean.HotPartyList
import kotlin.jvm.internal.Ref

class HotPartyCallback(
    private val discovery: HotPartyView
) : DataCallback<HotPartyList> {
    override fun onSuccess(datas: HotPartyList, msg: String?) {
        PluginManager.getApi(PartyApi::class.java).showToast("hotPartyChannel")
        // The holder is wrapped in a Ref so the background runnable gets the same holder that was
        // filled here.
        val partyBeans = Ref.ObjectRef<HotPartyHolder<HotPartyList>>()
        partyBeans.element = HotPartyHolder()
        partyBeans.element.hotPartyList = datas
        discovery.onHotPartyRefreshed(datas)
        if (!PartyCache.enabled) {
            // persist the fetched list in the background
            DispatcherPools.ioPool.execute("saveHotPartyBeans", HotPartyCacheRunnable(partyBeans))
        }
    }

    override fun onFailure(datas: HotPartyList, msg: String?) {
        discovery.onHotPartyLoaded(datas)
    }
}
