package app.home.subpage.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.core.locator.PluginManager
import app.home.recommend.viewholder.SessionHolder
import app.profile.impl.ProfileApi
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.UserInformation
import kotlinx.coroutines.Job

/**
 * Row of the friend list: avatar, shown name and online mark. A click opens the friend's profile.
 */
class NormalFriendHolder(itemView: View) : SessionHolder(itemView) {

    val avatarView: ImageView = itemView.findViewById(R.id.home_subpage_normal_friend_avatar)
    val nameView: TextView = itemView.findViewById(R.id.home_subpage_normal_friend_name)
    val onlineView: TextView = itemView.findViewById(R.id.home_subpage_normal_friend_online)

    /**
     * The bind job of the item last bound to this holder; the adapter cancels it before rebinding.
     */
    var bindJob: Job? = null

    override fun onItemClick(view: View?, position: Int, baseInfo: BaseInfo) {
        if (baseInfo is UserInformation && baseInfo.userID > 0) {
            PluginManager.getApi(ProfileApi::class.java)
                .startUserInfoActivity(itemView.context, baseInfo.userID, null, null)
        }
    }
}
