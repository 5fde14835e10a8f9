/*
 * Forwards refreshed data to PartyView.showRecommendTitles after casting it to RecommendTitleList;
 * pagerName is ignored.
 */
package app.party.presenter

import com.bytedance.android.pi.party.bean.launchParty.RecommendTitleList

/**
 * 推荐标题列表数据监听器实现类
 */
class RecommendTitlePresenter(private val view: PartyView) : PartyDataListener<Any> {
    /**
     * The cast throws ClassCastException for any other payload type.
     */
    override fun onRefresh(data: Any, pagerName: String?) {
        val recommendTitleList = data as RecommendTitleList
        view.showRecommendTitles(recommendTitleList)
    }

    override fun onLoadMore(data: Any, pagerName: String?) {
        val recommendTitleList = data as RecommendTitleList
        // 这里可以实现加载更多标题的逻辑
        TODO("Not yet implemented")
    }
}
