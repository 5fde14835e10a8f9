/*
 * Forwards a loaded category list to an optional PartyCategoryView; a failed load only writes a
 * log line.
 */
package app.discovery.main

import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.CategoryList
import app.party.discovery.DiscoveryModelImp.LoadType
import app.party.discovery.ResourceListener

class CategoryCallback(private val categoryView: PartyCategoryView?) :
    ResourceListener<Any> {
    override fun onResourcesLoaded(result: Any, loadType: LoadType, page: String?) {
        // The result must be a CategoryList, otherwise this cast throws ClassCastException.
        val categoryList = result as CategoryList
        categoryView?.refreshCategoryView(categoryList)
    }

    override fun onResourcesLoadFailed(code: Int, message: String, loadType: LoadType, page: String?) {
        PiLog.i("initPartySortDetailData", "initPartySortDetailData notifyDataSetChangedFail")
    }
}
