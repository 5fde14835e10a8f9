/*
 * Requests party feed data from a DiscoveryRepositoryImpl and forwards the results by load type.
 * Refresh and load-more results are each posted to the main handler in their own task, which
 * carries this presenter, the data and the tag.
 */
package app.party.category.ui.forward

import app.download.check.ApiParams
import app.info.AppUtil
import app.party.discovery.DiscoveryModelImp
import app.party.discovery.ResourceListener
import j.g.a.g.q.c0.discoveryrepo.DiscoveryRepository
import j.g.a.g.q.c0.discoveryrepo.DiscoveryRepositoryImpl
import app.party.presenter.PartyDataListener
import app.party.presenter.ResourceListPresenter
import com.bytedance.android.pi.log.PiLog

class PartyPresenter<T : Any>(
    val partyMainView: PartyDataListener<T>
) : PartyFeedLoader, ResourceListener<T> {
    /**
     * The repository receives this presenter as its listener in requestFeed.
     */
    val partyDataLoader: DiscoveryRepository<T> = DiscoveryRepositoryImpl()

    override fun onResourcesLoaded(
        data: T,
        loadType: DiscoveryModelImp.LoadType,
        tag: String?
    ) {
        when (loadType) {
            DiscoveryModelImp.LoadType.REFRESH -> {
                AppUtil.mainHandler.post(ForwardThirdCallTask(this, data, tag))
            }
            DiscoveryModelImp.LoadType.LOADMORE -> {
                AppUtil.mainHandler.post(ForwardFourthCallTask(this, data, tag))
            }
            else -> {
            }
        }
    }

    override fun onResourcesLoadFailed(
        code: Int,
        message: String,
        loadType: DiscoveryModelImp.LoadType,
        tag: String?
    ) {
        when (loadType) {
            DiscoveryModelImp.LoadType.REFRESH -> {
                // A refresh failure is only logged, with the view, code and message; load-more
                // failures produce no output.
                PiLog.e("LaunchPartyPresentImp", "$partyMainView notifyDataSetChangedFail" + "code:" + code + "message:" + message)
                if (partyMainView is ResourceListPresenter) {

                }
            }
            DiscoveryModelImp.LoadType.LOADMORE -> {
            }
            else -> {
            }
        }
    }

    override fun requestFeed(tag: String?, params: ApiParams?) {
        // Every request, whatever its tag, calls the repository's loadMore with this presenter as
        // the listener.
        partyDataLoader.loadMore(tag, this, params)
    }
}
