/*
 * Adapts a Callback2 request for a CategoryList into ResourceListener calls, tagging both success
 * and error as a REFRESH load, while subscribe and complete only log.
 */
package app.party.repository.common

import app.callback.Callback2
import app.party.discovery.ResourceListener
import app.party.discovery.DiscoveryModelImp.LoadType
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.CategoryList

class CategoryListCallback constructor(private val listener: ResourceListener<in CategoryList>?) : Callback2<CategoryList>() {

  override fun onSubscribe() {
    PiLog.i(TAG, "onStart() called")
  }

  override fun onError(code: Int, message: String?, throwable: Throwable?) {
    PiLog.e(TAG, "onFailed() : code = $code, message = $message")
    // A null message is passed on as an empty string, and the extra argument is null; with no
    // listener the error is only logged.
    listener?.onResourcesLoadFailed(code, message ?: "", LoadType.REFRESH, null)
  }

  override fun onSuccess(t: CategoryList) {
    val result = t as CategoryList
    PiLog.i(TAG, "requirePartyCategory onSuccess")
    listener?.onResourcesLoaded(result, LoadType.REFRESH)
  }

  override fun onComplete2() {
    PiLog.d(TAG, "onComplete() called")
  }

  companion object {
    private const val TAG = "DiscoveryModelImp"
  }
}
