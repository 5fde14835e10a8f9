/*
 * Fetches recommended share targets from the network on the caller's dispatcher. It then switches
 * to the main thread to either show the no-targets tip or hand the list to the target adapter.
 */
package app.share.panel2

import android.view.View
import app.friend.relation.RecommendPanelHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SharePanelDialog.initData(){
    recommendedUsers = RecommendPanelHelper.getFromNetwork(4)
    withContext(Dispatchers.Main)  {
            if (recommendedUsers.isNullOrEmpty()) {
                binding.shareTvTargetsNoTips.visibility = View.VISIBLE
            }else {
                targetAdapter.setShareTargets(recommendedUsers!!)
            }
    }
}
