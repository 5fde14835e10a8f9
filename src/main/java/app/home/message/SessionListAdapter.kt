/*
 * Feeds the home message RecyclerView from one flat list, items, built from pinned sessions, then
 * sessions, then an optional recommendation block, shifted down by one position when a header view
 * is set. getItemViewType maps each item's class (and chatType for sessions) to a view type.
 * onCreateViewHolder inflates the matching holder and attaches listeners, and onBindViewHolder
 * fills it, launching per-holder coroutines on the fragment's lifecycleScope for session rows.
 * setSessions loads the first list all at once and diffs later lists. An insertion observer,
 * appendRecommendations and removeRecommendations add or drop the recommendation block depending
 * on the session count, and removeItem deletes one session or recommendation row.
 */
package app.home.message

import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import account.api.job.isNotEmpty
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.home.recommend.viewholder.GroupSessionBind
import app.home.recommend.viewholder.GroupSessionHolder
import app.home.recommend.viewholder.NoticeHolder
import app.home.recommend.viewholder.NormalSessionBind
import app.home.recommend.viewholder.RecommendFriendViewHolder
import app.home.recommend.viewholder.RecommendFriendTitleHolder
import app.home.recommend.viewholder.SessionHolder
import app.home.recommend.viewholder.SessionViewHolder
import app.home.ui.AdapterUpdateCallback
import app.im.RoomService
import app.im.avatar.TimeFormatter
import app.im.listener.ResultCallback
import app.hybrid.monitor.util.CommonUtils.getAppResources
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.main.home.model.BaseInfo
import com.bytedance.android.pi.main.home.model.MessageBoxInfo
import com.bytedance.android.pi.main.home.model.RecommendFriendInfo
import com.bytedance.android.pi.main.home.model.RecommendTitleInfo
import com.bytedance.android.pi.main.home.model.UserSessionInfo
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlinx.coroutines.launch

/**
 * The fragment supplies the lifecycleScope that runs the binding coroutines and is passed on to
 * the recommendation holders.
 */
class SessionListAdapter(val fragment: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The displayed rows in order: pinned sessions, sessions, then recommendations if present.
     * Adapter positions are these indices plus headerCount().
     */
    var items = mutableListOf<BaseInfo>()
    /**
     * Always copied ahead of sessions whenever items is rebuilt. This class only reads it.
     */
    var pinnedSessions = mutableListOf<BaseInfo>()
    /**
     * Serves as the old list for the diff in setSessions. While it is empty, the next setSessions
     * call counts as a first load.
     */
    var sessions = mutableListOf<BaseInfo>()
    /**
     * Holds the recommendation rows appended after the sessions. removeItem removes entries from
     * it as rows are deleted, so that removeAll in removeRecommendations matches what is still
     * shown.
     */
    var recommendList = mutableListOf<BaseInfo>()

    /**
     * Holds the incoming list only so that diffCallback can read the new side during
     * calculateDiff.
     */
    private var newSessions = mutableListOf<BaseInfo>()
    /**
     * When non-null, it occupies adapter position 0 and every item position moves down by one.
     */
    var headerView: View? = null

    /**
     * Re-checks after each insertion whether the recommendations should be shown. Calls to
     * notifyDataSetChanged reach onChanged instead, so a first load in setSessions does not
     * trigger this.
     */
    init {
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // Example: 2 pinned and 3 sessions give 5, so a non-empty recommendList is
                // appended. With 6 it is not. The nested insert from appendRecommendations stops
                // here once hasRecommendations() sees a recommendation item at the end.
                if (sessions.size + pinnedSessions.size <= 5 && !hasRecommendations() && recommendList.isNotEmpty()) {
                    appendRecommendations(recommendList)
                }
            }
        })
    }

    /**
     * Either 0 or 1, and it is subtracted from adapter positions everywhere items is indexed.
     */
    fun headerCount(): Int {
        return if (headerView == null) 0 else 1
    }

    override fun getItemCount(): Int {
        return items.size + headerCount()
    }

    /**
     * Sessions whose chatType is 1 use the single-chat layout, and any other chatType uses the
     * group layout. Unknown item classes fall through to the empty type.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < headerCount()) {
            HOME_SESSION_TYPE_HEADER
        } else when (val item = items[position - headerCount()]) {
            is UserSessionInfo -> if (item.chatType == 1) HOME_SESSION_TYPE_USER else HOME_SESSION_TYPE_GROUP
            is RecommendTitleInfo -> HOME_SESSION_TYPE_RECOMMEND_TITLE
            is RecommendFriendInfo -> HOME_SESSION_TYPE_RECOMMEND_CONTENT
            is MessageBoxInfo -> HOME_SESSION_INTERACTIVE_NOTICE
            else -> HOME_SESSION_TYPE_EMPTY
        }
    }

    /**
     * Each case only binds when the holder class matches the view type, so a mismatched holder is
     * left as it was.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Throws ClassCastException for any holder that is not a SessionHolder.
        holder as SessionHolder
        val realPosition = position - headerCount()
        val type = getItemViewType(position)
        val fragment = fragment
        when (type) {
            HOME_SESSION_TYPE_USER -> if (holder is SessionViewHolder) {
                val sessionHolder = holder
                val mSessionInfo = items[realPosition] as UserSessionInfo
                sessionHolder.let {
                    // Cancels the coroutine from this holder's previous binding so that it cannot
                    // write into the row after the row is reused for another item.
                    it.job?.cancel()
                    if (mSessionInfo.icon.isNotEmpty()) {
                        CommonUtils.loadImageRes(
                            it.avatar,
                            mSessionInfo.icon,
                            R.drawable.home_ic_top_loading,
                            MultiTransformation(CenterCrop(), CircleCrop())
                        )
                    }
                    // -1 marks a value not yet computed. The result is stored on the item, so the
                    // split runs at most once per item unless parsing yields -1 again.
                    if (mSessionInfo.singleChatId == -1L) {
                        val openIds = mSessionInfo.conversationId.split(":")
                        // With more than three colon-separated parts, it takes the third or fourth
                        // part, whichever does not equal sessionTimeout. Example: "a:b:100:200"
                        // with sessionTimeout 100 gives 200. With fewer parts, the empty string
                        // fails toLongOrNull and the value stays -1.
                        mSessionInfo.singleChatId = (if (openIds.size > 3) {
                            val sessionTimeout = PluginManager.getApi(
                                LoginService::class.java
                            ).sessionTimeout
                            if (sessionTimeout == openIds[2].toLong()) openIds[3] else openIds[2]
                        } else "")
                            .toLongOrNull() ?: -1L
                    }
                    // The job is kept on the holder so the cancel above can stop it on the next
                    // bind.
                    it.job = fragment.lifecycleScope.launch {
                        NormalSessionBind(mSessionInfo, it)
                    }
                    val roomStatus = PluginManager.getApi(RoomService::class.java).getRoomStatus()
                    // The subtitle is set synchronously here, while the launched NormalSessionBind
                    // runs later on the lifecycleScope.
                    it.subtitle.text =
                        roomStatus.createHighlightText(it.itemView.context, mSessionInfo.desc)
                    it.timestamp.text = TimeFormatter.format(mSessionInfo.timeStamp)
                    // A count of zero hides the badge. Otherwise the count is narrowed to Int for
                    // display.
                    if (mSessionInfo.unReadCount == 0L) {
                        it.tipIcon.visibility = View.GONE
                    } else {
                        it.tipIcon.visibility = View.VISIBLE
                        it.tipIcon.setNumber(mSessionInfo.unReadCount.toInt())

                        // Muted sessions use tip type 5 and others use -1. updateColors() follows
                        // setTipType in both branches.
                        if (mSessionInfo.isMute) {
                            it.tipIcon.setTipType(5)
                            it.tipIcon.updateColors()
                        } else {
                            it.tipIcon.setTipType(-1)
                            it.tipIcon.updateColors()
                        }
                    }
                    // An empty banner hides the party container. Otherwise the banner text is
                    // painted with a horizontal gradient between the two primary text colors.
                    if (mSessionInfo.banner.isNotEmpty()) {
                        it.partyContainer.visibility = View.VISIBLE
                        it.currentActivity.text = mSessionInfo.banner
                        // The gradient runs from x=0 to the view's last measured width, and CLAMP
                        // holds the end color beyond it.
                        val w: Float = it.currentActivity.measuredWidth.toFloat()
                        val mShader = LinearGradient(
                            0f, 0f, w, 0f, getAppResources().getColor(
                                R.color.home_primary_text_start
                            ), getAppResources().getColor(R.color.home_primary_text_end),
                            Shader.TileMode.CLAMP
                        )
                        it.currentActivity.paint.shader = mShader
                        it.currentActivity.invalidate()
                        it.currentActivity.invalidate()
                    } else {
                        it.partyContainer.visibility = View.GONE
                    }

                    if (mSessionInfo.isOnline == 1) {
                        it.onlineIcon.visibility = View.VISIBLE
                    } else {
                        it.onlineIcon.visibility = View.GONE
                    }
                }
            }
            // Mirrors the single-chat branch with the group holder's views. Unlike that branch,
            // the avatar is loaded even when the icon is empty.
            HOME_SESSION_TYPE_GROUP -> if (holder is GroupSessionHolder) {
                val groupSessionHolder = holder
                val item = items[realPosition] as UserSessionInfo
                groupSessionHolder.let {
                    it.job?.cancel()
                    CommonUtils.loadImageRes(
                        it.avatarView,
                        item.icon,
                        R.drawable.home_ic_top_loading,
                        CircleCrop()
                    )
                    it.titleView.text = item.name
                    it.timestampView.text = TimeFormatter.format(item.timeStamp)
                    // An empty desc clears the subtitle. A non-empty desc is shown either
                    // asynchronously through GroupSessionBind or directly as highlight text.
                    if (item.desc.isNotEmpty()) {
                        val imMessage = item.imContent
                        if (imMessage != null) {
                            // Messages from others, except type 2001, are bound asynchronously
                            if (imMessage.senderUid != PluginManager.getApi(
                                    LoginService::class.java
                                ).sessionTimeout && item.imContent?.messageType != 2001
                            ) {
                                it.job = fragment.lifecycleScope.launch {
                                    GroupSessionBind(imMessage, item, it)
                                }
                            } else {
                                val roomStatus =
                                    PluginManager.getApi(RoomService::class.java).getRoomStatus()
                                it.subtitleView.text =
                                    roomStatus.createHighlightText(it.itemView.context, item.desc)
                            }
                        }
                    } else {
                        it.subtitleView.text = ""
                    }
                    if (item.unReadCount == 0L) {
                        it.tipIconView.visibility = View.GONE
                    } else {
                        it.tipIconView.visibility = View.VISIBLE
                        it.tipIconView.setNumber(item.unReadCount.toInt())
                        if (item.isMute) {
                            it.tipIconView.setTipType(5)
                            it.tipIconView.updateColors()
                        } else {
                            it.tipIconView.setTipType(-1)
                            it.tipIconView.updateColors()
                        }
                    }
                    if (item.banner.isNotEmpty()) {
                        it.partyContainer.visibility = View.VISIBLE
                        it.currentActivityView.text = item.banner
                        val w: Float = it.currentActivityView.measuredWidth.toFloat()
                        val mShader = LinearGradient(
                            0f, 0f, w, 0f, getAppResources().getColor(
                                R.color.home_primary_text_start
                            ), getAppResources().getColor(R.color.home_primary_text_end),
                            Shader.TileMode.CLAMP
                        )
                        it.currentActivityView.getPaint().shader = mShader
                        it.currentActivityView.invalidate()
                        it.currentActivityView.invalidate()
                    } else {
                        it.partyContainer.visibility = View.GONE
                    }

                    if (item.isOnline == 1) {
                        it.onlineIconView.visibility = View.VISIBLE
                    } else {
                        it.onlineIconView.visibility = View.GONE
                    }
                }
            }
            // Recommendation rows delegate all binding to their holders.
            HOME_SESSION_TYPE_RECOMMEND_TITLE -> if (holder is RecommendFriendTitleHolder) {
                val recommendTitleViewHolder = holder
                val recommendTitleInfo = items[realPosition] as RecommendTitleInfo
                recommendTitleViewHolder.bind(recommendTitleInfo, fragment)
            }
            HOME_SESSION_TYPE_RECOMMEND_CONTENT -> if (holder is RecommendFriendViewHolder) {
                val recommendFriendViewHolder = holder
                val recommendFriendInfo = items[realPosition] as RecommendFriendInfo
                // Receives the raw adapter position, including the header offset, and this adapter
                // cast to the SessionHolder type.
                recommendFriendViewHolder.bind(recommendFriendInfo, position, this as RecyclerView.Adapter<SessionHolder>, fragment)
            }
            // Fills the interactive notice row from MessageBoxInfo.
            HOME_SESSION_INTERACTIVE_NOTICE -> if (holder is NoticeHolder) {
                val noticeHolder = holder
                val info = items[realPosition] as MessageBoxInfo
                noticeHolder.let {
                    // The avatar is only loaded for a non-empty icon. Otherwise the recycled view
                    // keeps whatever image it had.
                    if (!TextUtils.isEmpty(info.icon)) {
                        CommonUtils.loadImage(
                            it.avatarView,
                            info.icon,
                            R.drawable.home_ic_top_loading
                        )
                    }
                    it.titleView.text = info.title
                    // The subtitle is hidden rather than shown empty, and requestLayout runs after
                    // new text is set.
                    if (!TextUtils.isEmpty(info.subtitle)) {
                        it.subtitleView.visibility = View.VISIBLE
                        it.subtitleView.text = info.subtitle
                        it.subtitleView.requestLayout()
                    } else {
                        it.subtitleView.visibility = View.GONE
                    }
                    // Only positive counts show the badge.
                    if (info.unReadCount > 0) {
                        it.countTipIconView.visibility = View.VISIBLE
                        it.countTipIconView.setNumber(info.unReadCount)
                    } else {
                        it.countTipIconView.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Performs only the cast, which fails for holders that are not SessionHolders.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder as SessionHolder
    }

    // The header view is handed out only once; later header requests get an empty view
    private var spacerHolderPending = true
    /**
     * The session, group, recommendation-content and notice holders share the click, long-click
     * and touch wiring at the end. The header, recommendation-title and fallback holders return
     * early without it.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        var holder: SessionHolder? = null
        when (viewType) {
            HOME_SESSION_TYPE_HEADER -> {
                if (spacerHolderPending) {
                    spacerHolderPending = false
                    // Requires headerView to be non-null on first use. The flag is never reset, so
                    // a later header request inflates empty_status instead.
                    return SpacerHolder(headerView!!)
                } else return HeaderHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.empty_status, parent,
                        false
                    )
                )
            }
            HOME_SESSION_TYPE_USER -> holder =
                SessionViewHolder(LayoutInflater.from(parent.context).inflate(
                    R.layout.home_item_session_normal,
                    parent,
                    false))
            HOME_SESSION_TYPE_GROUP -> holder =
                GroupSessionHolder(LayoutInflater.from(parent.context).inflate(
                    R.layout.home_item_session_group,
                    parent,
                    false))
            // Returned directly, so title rows get no click, long-click or touch listeners.
            HOME_SESSION_TYPE_RECOMMEND_TITLE -> return RecommendFriendTitleHolder(LayoutInflater.from(parent.context).inflate(
                R.layout.home_item_session_recommend_title,
                parent,
                false))
            HOME_SESSION_TYPE_RECOMMEND_CONTENT -> holder =
                RecommendFriendViewHolder(LayoutInflater.from(parent.context).inflate(
                    R.layout.home_item_session_recommend,
                    parent,
                    false))
            HOME_SESSION_INTERACTIVE_NOTICE -> holder =
                NoticeHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.home_item_session_interactive_notice,
                        parent,
                        false
                    )
                )
            else -> return HeaderHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.empty_status, parent,
                    false
                )
            )
        }
        // Each listener receives the holder and this adapter.
        holder.itemView.setOnClickListener(MessageItemClickListener(holder, this))
        holder.itemView.setOnLongClickListener(MessageItemLongClickListener(holder, this))
        // All rows share one TouchPositionListener instance.
        holder.itemView.setOnTouchListener(TouchPositionListener.instance)
        return holder
    }

    /**
     * Performs only the cast, like onViewAttachedToWindow.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        holder as SessionHolder
    }

    /**
     * Title holders are recycled with their divider hidden.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        holder as SessionHolder
        if (holder is RecommendFriendTitleHolder) {
            val titleHolder = holder
            titleHolder.titleDivider.visibility = View.GONE
        }
    }

    /**
     * Does nothing if recommendations are already at the end of items or more than 5 rows are
     * shown. The passed list is kept as recommendList so it can be removed later.
     */
    fun appendRecommendations(recommendList: MutableList<BaseInfo>) {
        if (hasRecommendations() || items.size > 5) return
        val previousSize = items.size
        this.recommendList = recommendList
        items.addAll(recommendList)
        // Equals recommendList.size because the list was appended in one addAll.
        val insertCount = items.size - previousSize
        notifyItemRangeInserted(previousSize + 1, insertCount)
    }

    /**
     * Acts only when there are more than 5 sessions in total, recommendList is non-empty and
     * recommendations are shown, which is the opposite case to the observer in init.
     */
    fun removeRecommendations() {
        if (sessions.size + pinnedSessions.size <= 5 || recommendList.isEmpty() || !hasRecommendations()) return
        // The first RecommendTitleInfo marks the start of the block, and headerCount() converts it
        // to an adapter position.
        val index = items.indexOfFirst {
            (it is RecommendTitleInfo)
        }
        items.removeAll(recommendList)
        val removedCount = recommendList.size
        notifyItemRangeRemoved(index + headerCount(), removedCount)
    }

    /**
     * Looks only at the last item, so recommendations count as shown only when the list ends with
     * a title or friend row. An empty list gives false.
     */
    fun hasRecommendations(): Boolean {
        if (items.isNotEmpty()) return (items.last() is RecommendTitleInfo || items.last() is RecommendFriendInfo)
        return false
    }

    /**
     * Removes one row. Sessions match by conversationShortId, friend recommendations by
     * sourceOpenId content, and any other item is treated as the recommendation title.
     */
    fun removeItem(baseInfo: BaseInfo) {
        val itemIndex: Int
        when (baseInfo) {
            is UserSessionInfo -> {
                // Asks the room owner about the conversation with false as the second argument.
                // SessionRequestCallback ignores both success and failure.
                PluginManager.getApi(RoomService::class.java).getRoomOwner().queryConversation(
                    baseInfo.conversationShortId,
                    false,
                    SessionRequestCallback()
                )
                itemIndex = items.indexOfFirst {
                    (it is UserSessionInfo && it.conversationShortId == baseInfo.conversationShortId)
                }
                val sessionIndex = sessions.indexOfFirst {
                    (it is UserSessionInfo && it.conversationShortId == baseInfo.conversationShortId)
                }
                // The session is also removed from sessions so that the next diff in setSessions
                // uses the trimmed list as its old side.
                if (sessionIndex != -1)
                    sessions.removeAt(sessionIndex)
            }
            is RecommendFriendInfo -> {
                // Compares sourceOpenId by content through java.lang.String.contentEquals, so
                // equal strings in different instances still match.
                itemIndex = items.indexOfFirst {
                    (it is RecommendFriendInfo && (it.sourceOpenId as java.lang.String).contentEquals(baseInfo.sourceOpenId))
                }

                recommendList.removeAt(recommendList.indexOfFirst {
                    (it is RecommendFriendInfo && (it.sourceOpenId as java.lang.String).contentEquals(baseInfo.sourceOpenId))
                })
            }
            else -> {
                // Any other item type is removed as the first RecommendTitleInfo, both from items
                // and from recommendList.
                itemIndex = items.indexOfFirst {
                    (it is RecommendTitleInfo)
                }

                recommendList.removeAt(recommendList.indexOfFirst {
                    (it is RecommendTitleInfo)
                })
            }
        }
        if (itemIndex != -1)
            items.removeAt(itemIndex)
        notifyItemRemoved(headerCount() + itemIndex)
        // Rebinds every later row so that holders which store positions get their new ones.
        // Example: with a header and 10 items, removing index 2 notifies removal at 3, then a
        // change from 3 covering the 7 remaining rows.
        notifyItemRangeChanged(headerCount() + itemIndex, items.size - itemIndex, null)
    }

    /**
     * Both results are discarded, so removeItem does not react to the outcome of
     * queryConversation.
     */
    class SessionRequestCallback : ResultCallback<String> {
        override fun onSuccess(result: String) {
        }

        override fun onFailure(code: Int, errorMsg: String) {}
    }

    /**
     * The first call, while sessions is empty, replaces everything and redraws without animation.
     * Later calls diff the old and new session lists unless shouldSkipDiff is set.
     */
    fun setSessions(newSessionList: MutableList<BaseInfo>, shouldSkipDiff: Boolean = false) {
        // items is rebuilt from pinned rows and sessions only, so any recommendations shown before
        // are dropped here.
        if (sessions.isEmpty()) {
            val result = mutableListOf<BaseInfo>()
            sessions = newSessionList
            result.addAll(pinnedSessions)
            result.addAll(sessions)
            items = result
            notifyDataSetChanged()
            return
        }

        // When skipped, neither sessions nor items change and the incoming list is ignored.
        if (shouldSkipDiff) return

        // Must be set before calculateDiff, while sessions still holds the old list, because
        // diffCallback reads both fields during the calculation.
        newSessions = newSessionList
        // Move detection is on, so reordered sessions are dispatched as moves rather than as
        // removes and inserts.
        val diffResult = DiffUtil.calculateDiff(diffCallback, true)
        val result = mutableListOf<BaseInfo>()
        sessions = newSessionList
        result.addAll(pinnedSessions)
        result.addAll(sessions)
        // Checked against the old items before reassignment, so a recommendation block that was
        // already showing is kept after the new sessions.
        if (hasRecommendations())
            result.addAll(recommendList)

        items = result
        // Diff positions are relative to the session list; shift them past the header and pinned items
        diffResult.dispatchUpdatesTo(
            AdapterUpdateCallback(this as RecyclerView.Adapter<SessionHolder>, result.size, { it + headerCount() + pinnedSessions.size })
        )
    }

    /**
     * Compares only the session lists. Any pair that is not two UserSessionInfo objects counts as
     * different and is dispatched as a remove plus an insert.
     */
    val diffCallback = object : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return sessions.size
        }

        override fun getNewListSize(): Int {
            return newSessions.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = sessions[oldItemPosition]
            val newItem = newSessions[newItemPosition]
            // Identity and content checks are left to UserSessionInfo's own areItemsTheSame and
            // areContentsTheSame.
            return if (oldItem is UserSessionInfo && newItem is UserSessionInfo)
                oldItem.areItemsTheSame(newItem)
            else false
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = sessions[oldItemPosition]
            val newItem = newSessions[newItemPosition]
            return if (oldItem is UserSessionInfo && newItem is UserSessionInfo)
                oldItem.areContentsTheSame(newItem)
            else false
        }
    }

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object {
        private const val HOME_SESSION_TYPE_HEADER = 1001
        private const val HOME_SESSION_TYPE_USER = 1002
        private const val HOME_SESSION_TYPE_GROUP = 1003
        private const val HOME_SESSION_TYPE_RECOMMEND_TITLE = 1004
        private const val HOME_SESSION_TYPE_RECOMMEND_CONTENT = 1005
        /**
         * Used for item classes with no dedicated layout, which get the empty_status layout and
         * are not bound.
         */
        private const val HOME_SESSION_TYPE_EMPTY = 1006
        private const val HOME_SESSION_INTERACTIVE_NOTICE = 1007
    }
}
