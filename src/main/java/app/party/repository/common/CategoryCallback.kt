/*
 * Turns a RecommendTabList reply into a CategoryList, built from the reply's baseResp and
 * recommendTabList, and hands it to the listener as a REFRESH load. Start and completion are only
 * logged, and with a null listener a success is only logged too.
 */
package app.party.repository.common

import app.callback.Callback2
import app.party.discovery.DiscoveryModelImp
import app.party.discovery.ResourceListener
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.CategoryList
import com.bytedance.android.pi.party.bean.RecommendTabList

private const val TAG = "DiscoveryModelImp"

class CategoryCallback(private val callback: ResourceListener<CategoryList>?) : Callback2<RecommendTabList>() {
    override fun onComplete2() {
        PiLog.d(TAG, "onComplete() called")
    }

    override fun onSubscribe() {
        PiLog.i(TAG, "onStart() called")
    }

    override fun onSuccess(data: RecommendTabList) {
        PiLog.i(TAG, "requirePartyCategoryType onSuccess")
        val categoryList = CategoryList(data.baseResp, data.recommendTabList)
        callback?.onResourcesLoaded(categoryList, DiscoveryModelImp.LoadType.REFRESH)
    }

    override fun onError(code: Int, message: String?, throwable: Throwable?) {
    }

}
