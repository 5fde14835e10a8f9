package app.party.repository.common

import app.callback.Callback2
import app.party.discovery.DiscoveryModelImp
import app.party.discovery.ResourceListener
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.launchParty.ResourceTabList

private const val TAG = "DiscoveryModelImp"

/**
 * Passes a ResourceTabList reply, or the request's failure, to the listener unchanged. With a null
 * listener, the reply is only logged.
 */
class ResourceTabCallback(private val callback: ResourceListener<ResourceTabList>?) : Callback2<ResourceTabList>() {
    override fun onComplete2() {
        PiLog.d(TAG, "onComplete() called")
    }

    override fun onStart2() {
        PiLog.i(TAG, "onStart() called")
    }

    override fun onSuccess(data: ResourceTabList) {
        PiLog.i(TAG, "requireResourceCategory onSuccess")
        // Always reported as LoadType.REFRESH, whatever triggered the request.
        callback?.onResourcesLoaded(data, DiscoveryModelImp.LoadType.REFRESH)
    }

    override fun onError(code: Int, msg: String?, throwable: Throwable?) {
        callback?.onResourcesLoadFailed(code, msg ?: "", DiscoveryModelImp.LoadType.REFRESH, null)
    }

}
