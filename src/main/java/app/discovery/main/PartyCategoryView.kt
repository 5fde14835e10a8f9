/*
 * Redraws category and feed-type areas from a CategoryList and looks up a pager's child list or
 * page view by page name.
 */
package app.discovery.main

import android.view.View
import com.bytedance.android.pi.party.bean.CategoryList
import ui.party.embedded.ChildRecyclerView

interface PartyCategoryView {
    fun refreshCategoryView(categoryList: CategoryList)
    fun refreshFeedTypeView(categoryList: CategoryList)
    fun getChildRecyclerViewByName(pageName: String?): ChildRecyclerView?
    fun getPagerItemByName(pageName: String?): View?
}
