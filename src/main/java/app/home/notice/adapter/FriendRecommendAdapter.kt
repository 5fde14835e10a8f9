/*
 * Shows the recommended-friends list. Each item's class sets its view type, and each type gets its
 * own inflated holder. Title and friend rows are bound with the hosting fragment and get a click
 * listener. Any other item becomes an empty-state row that is neither bound nor clickable.
 * updateItems replaces the whole list and redraws every row.
 */
package app.home.notice.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.home.message.HeaderHolder
import app.home.recommend.viewholder.RecommendFriendViewHolder
import app.home.recommend.viewholder.RecommendFriendTitleHolder
import app.home.recommend.viewholder.SessionHolder
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.RecommendFriendInfo
import com.bytedance.android.pi.main.home.model.RecommendTitleInfo

/**
 * 推荐好友列表的 adapter，包括推荐标题 cell、推荐好友 cell 和空状态 cell
 */
class FriendRecommendAdapter(private val addFriendFragment: Fragment) :
    RecyclerView.Adapter<SessionHolder>() {

    /**
     * Keeps whatever list updateItems was given by reference, so later changes by the caller alter
     * the adapter's data without any notify call.
     */
    var items: MutableList<BaseInfo> = mutableListOf()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Any item that is neither a title nor a friend info maps to HEADER_TYPE, which becomes
        // the empty-state holder.
        return when (items[position]) {
            is RecommendTitleInfo -> RECOMMEND_TITLE_TYPE
            is RecommendFriendInfo -> RECOMMEND_TYPE
            else -> HEADER_TYPE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SessionHolder {
        val viewHolder: SessionHolder = when (viewType) {
            RECOMMEND_TYPE -> RecommendFriendViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.home_item_session_recommend, parent, false)
            )
            RECOMMEND_TITLE_TYPE -> RecommendFriendTitleHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.home_item_session_recommend_title, parent, false)
            )
            // 空状态 cell 不需要点击事件
            else -> return HeaderHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.empty_status, parent, false)
            )
        }
        // Only the two recommend types reach this line, because the else branch above returns
        // early.
        viewHolder.itemView.setOnClickListener(ItemHolderClickListener(viewHolder, this))
        return viewHolder
    }

    override fun onBindViewHolder(holder: SessionHolder, position: Int) {
        // HEADER_TYPE has no branch here, so empty-state rows are never bound. The as? casts skip
        // binding if a holder of another class arrives.
        when (getItemViewType(position)) {
            RECOMMEND_TYPE -> (holder as? RecommendFriendViewHolder)?.bind(
                items[position] as RecommendFriendInfo, position, this, addFriendFragment
            )
            RECOMMEND_TITLE_TYPE -> (holder as? RecommendFriendTitleHolder)?.bind(
                items[position] as RecommendTitleInfo, addFriendFragment
            )
        }
    }

    fun updateItems(newItems: MutableList<BaseInfo>) {
        // Empties the old list object before the reference moves to newItems, so anything else
        // still holding that old list sees it empty.
        items.clear()
        items = newItems
        newItems.size.let { notifyDataSetChanged() }
    }

    companion object {
        private const val RECOMMEND_TYPE = 1005
        private const val RECOMMEND_TITLE_TYPE = 1004
        private const val HEADER_TYPE = 1006
    }
}
