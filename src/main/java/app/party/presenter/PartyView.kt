/*
 * Declares the UI side that the party presenters push loaded data into: resource lists,
 * recommended titles, resource tabs and theme resources. getPagerItemByName lets a presenter find
 * the page View for a pager name, through a nullable result, so that it can reach that page's
 * refresh layout.
 */
package app.party.presenter

import android.view.View
import com.bytedance.android.pi.party.bean.ResourceInfoList
import com.bytedance.android.pi.party.bean.launchParty.RecommendTitleList
import com.bytedance.android.pi.party.bean.launchParty.ResourceTabList
import com.bytedance.android.pi.party.bean.launchParty.ThemeReasourceList2

interface PartyView {
    // 展示资源列表
    fun showResourceList(resourceList: ResourceInfoList, pagerName: String?)

    // 展示推荐标题
    fun showRecommendTitles(recommendTitleList: RecommendTitleList)

    // 展示资源Tab
    fun showResourceTabs(resourceTabList: ResourceTabList)

    // 刷新时展示资源列表
    fun showLoadMoreResources(resourceList: ResourceInfoList, pagerName: String?)

    // 展示主题资源列表UI
    fun showThemeResources(themeResourceList: ThemeReasourceList2)

    // 通过pagerName获取pager item
    fun getPagerItemByName(pagerName: String?): View?
}
