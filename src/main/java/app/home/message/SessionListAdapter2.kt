/*
 * Adapter that shows userList as a row of online-user cards. UserInformation items get a
 * TopListViewHolder card, and any other BaseInfo gets a loading placeholder. Every bind attaches a
 * click listener carrying the position and this adapter. Real users get an avatar load and a
 * coroutine in the holder's scope. That coroutine's Job is stored on the holder so that rebinding
 * a recycled holder cancels the previous item's work first.
 */
package app.home.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import app.home.recommend.viewholder.SessionHolder
import app.home.recommend.viewholder.TopListViewHolder
import app.home.recommend.viewholder.topOnlineFriendTask
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.UserInformation
import kotlinx.coroutines.launch

class SessionListAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TYPE_USER_CARD = 1000
        private const val TYPE_LOADING = 1001
        var defaultPosition: Int? = -1
        var sIsLoading: Boolean? = false

    }

    /**
     * The only list read for count, view type and binding, so it alone decides what is drawn.
     */
    var userList: MutableList<BaseInfo> = arrayListOf()
    var loadingList: MutableList<BaseInfo> = arrayListOf()
    var newSessionList: MutableList<BaseInfo> = arrayListOf()

    override fun getItemCount(): Int {
        return userList.size
    }

    /**
     * View type comes from the item's runtime class. It must stay in step with onCreateViewHolder,
     * which creates a TopListViewHolder for TYPE_USER_CARD and a LoadingHolder for every other
     * type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (userList[position]) {
            is UserInformation -> TYPE_USER_CARD
            else -> TYPE_LOADING
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val generalHolder = holder as SessionHolder
        // A new listener replaces the previous one on each bind, so it always carries the position
        // from the latest bind.
        holder.itemView.setOnClickListener(
            HolderItemClickListener(
                generalHolder,
                position,
                this
            )
        )
        when (holder) {
            is TopListViewHolder -> {
                // The cast holds because a TopListViewHolder is created only for UserInformation
                // items.
                val information = userList[position] as UserInformation
                // drop the job started by the previous bind of this holder
                holder.job?.cancel()
                // userID -1 marks the "more friends" entry
                if (information.userID == -1L) {
                    // The "more friends" entry starts no coroutine, so the job cancelled above
                    // stays cancelled.
                    holder.avatar.setImageResource(R.drawable.home_ic_top_view_more_friend)
                    holder.userName.text = information.screenName
                    holder.onlineIcon.visibility = View.GONE
                } else {
                    CommonUtils.loadImage(holder.avatar, information.avatarUrl, R.drawable.home_ic_top_loading)
                    // Stored so that the next bind of this holder can cancel it.
                    holder.job = holder.scopeHolder.launch { topOnlineFriendTask(information, holder) }
                    // Status 0 hides the online dot, and any other value shows it. Both branches
                    // set visibility because recycled holders would otherwise keep the previous
                    // item's state.
                    if (information.onlineStatus == 0) {
                        holder.onlineIcon.visibility = View.GONE
                    } else {
                        holder.onlineIcon.visibility = View.VISIBLE
                    }
                }
            }
            else -> {

            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val generalHolder = holder as SessionHolder
        when (holder) {
            is TopListViewHolder -> {

            }
            else -> {

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val returnHolder: SessionHolder
        if (viewType == TYPE_USER_CARD) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            val homeView = LayoutInflater.from(parent.context).inflate(R.layout.home_top_online_user, parent, false)
            returnHolder = TopListViewHolder(homeView)
        } else {
            val homeView2 = LayoutInflater.from(parent.context).inflate(R.layout.home_top_loading, parent, false)
            returnHolder = LoadingHolder(homeView2)
        }
        return returnHolder
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val generalHolder = holder as SessionHolder
        when (holder) {
            is TopListViewHolder -> {

            }
            else -> {

            }
        }
    }

}
