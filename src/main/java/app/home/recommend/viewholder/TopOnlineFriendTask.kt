package app.home.recommend.viewholder

import account.api.job.isNotEmpty
import app.friend.relation.RelationManager
import com.bytedance.android.pi.main.home.model.UserInformation
import kotlinx.coroutines.flow.collect

// Shows the friend's remark when one is set, else the screen name
internal suspend fun topOnlineFriendTask(info: UserInformation, holder: TopListViewHolder) {
    // This call suspends while the flow keeps emitting. Each emission rewrites the name, so a
    // later invalid entry or empty remark switches the name back to the screen name.
    RelationManager.getUserInfoFlow(info.userID).collect {
        if (it.isValid && it.remark.isNotEmpty()) {
            holder.userName.text = it.remark
        } else {
            holder.userName.text = info.screenName
        }
    }
}
