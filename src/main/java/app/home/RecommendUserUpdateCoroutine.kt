/*
 * Builds the recommendation section of the home session list as a title row followed by any
 * recommended friends, then either replaces or appends it depending on the fragment's load state.
 */
package app.home

import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.RecommendFriendInfo
import com.bytedance.android.pi.main.home.model.RecommendTitleInfo

fun updateRecommendUsers(
    fragment: HomeFragment,
    recommendFriendList: List<RecommendFriendInfo>?,
    isSpecial: Boolean
) {
    val recommendList: MutableList<BaseInfo> = ArrayList()
    recommendList.add(RecommendTitleInfo())
    if (recommendFriendList != null) {
        recommendList.addAll(recommendFriendList)
    }
    // After the first load, a list with more than five sessions and boxes combined (for example 4
    // + 2 = 6) has its recommendations replaced; otherwise they are appended.
    if (!fragment.firstLoad && fragment.sessionCount + fragment.boxCount > 5) {
        fragment.sessionListAdapter.recommendList = recommendList
    } else {
        fragment.sessionListAdapter.appendRecommendations(recommendList)
        // Special requests leave firstLoad set, so a later request still takes the append branch.
        if (!isSpecial) {
            fragment.firstLoad = false
        }
    }
}
