/*
 * Forwards refreshed data to PartyView.showThemeResources after casting it to ThemeReasourceList2;
 * pagerName is ignored.
 */
package app.party.presenter

import com.bytedance.android.pi.party.bean.launchParty.ThemeReasourceList2

/**
 * 主题资源列表数据监听器实现类
 */
class ThemeResourcePresenter(
    private val view: PartyView
) : PartyDataListener<Any> {
    override fun onRefresh(data: Any, pagerName: String?) {
        // The cast throws ClassCastException for any other payload type.
        val themeResourceList = data as ThemeReasourceList2
        // 展示主题资源列表
        view.showThemeResources(themeResourceList)
    }

    override fun onLoadMore(data: Any, pagerName: String?) {
        val themeResourceList = data as ThemeReasourceList2
        // 处理加载更多主题资源的逻辑
        TODO("Not yet implemented")
    }
}
