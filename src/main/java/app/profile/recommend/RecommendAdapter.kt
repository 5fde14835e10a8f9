/*
 * Shows recommended users as selectable cards in a RecyclerView. The host sets users and calls
 * refresh. Each bind logs the user's impression once per RecommEvents instance, fills the row from
 * the user and its selection flag, and loads the avatar. Each holder keeps the user and position
 * from its last bind. A tap on the select button hands both to onSelectionChangedListener, while a
 * tap elsewhere on the card opens the user's profile.
 */
package app.profile.recommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.friend.event.RelationEvents
import app.hybrid.monitor.util.CommonUtils
import app.profile.binding.CardBinding
import app.profile.impl.ProfileApiImpl
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import com.bytedance.android.pi.profile.util.WeirdImageView
import com.bytedance.android.pi.util.AppLocation
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RecommendAdapter(
    val fragment: RecommFriendsFragment,
    val recommEvents: RecommEvents,
    val onSelectionChangedListener: (position: Int, user: RecommendedUser) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null is treated as an empty list; after replacing it, call refresh so rows redraw.
     */
    var users: List<RecommendedUser>? = null

    override fun getItemCount() = users?.size ?: 0

    /**
     * Redraws every row after users was replaced.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.profile_setup_layout_recomm_friends_item, parent, false)
        //逐个查找必需的子视图，缺失时抛出异常
        var missingId = R.id.btn_select
        val titleText = itemView.findViewById<TextView>(R.id.btn_select)
        if (titleText != null) {
            missingId = R.id.desc
            val subtitleText = itemView.findViewById<TextView>(R.id.desc)
            if (subtitleText != null) {
                missingId = R.id.head_icon
                val image = itemView.findViewById<WeirdImageView>(R.id.head_icon)
                if (image != null) {
                    missingId = R.id.nickname
                    val actionText = itemView.findViewById<TextView>(R.id.nickname)
                    if (actionText != null) {
                        // The layout root must be a ConstraintLayout or this cast throws;
                        // btn_select is passed as titleText and nickname as actionText.
                        val binding = CardBinding(itemView as ConstraintLayout, titleText, subtitleText, image, actionText)
                        return RecommendViewHolder(binding)
                    }
                }
            }
        }
        val resourceName = itemView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as RecommendViewHolder
        // users cannot be null here because getItemCount returns 0 when it is, so no row gets
        // bound.
        val user = users!![position]
        // The set stops rebinding on scroll from logging the same user twice; the id is added
        // right after the report is launched, not when it completes.
        if (!recommEvents.reportedUserIds.contains(user.userId)) {
            //上报被推荐人展现
            GlobalScope.launch {
                RelationEvents.onBtnApplyFriendShows(
                    AppLocation("activation_success"),
                    recommEvents.sessionId, user.userId, user.logPb, ""
                )
            }
            recommEvents.reportedUserIds.add(user.userId)
        }
        // Stored so a later click can report which row it came from.
        vh.boundPosition = position
        vh.user = user
        vh.binding.actionText.text = user.piUserScreenName()
        // Rows are recycled, so the subtitle must be hidden again explicitly for users whose
        // source is not 1.
        if (user.source == 1) {
            vh.binding.subtitleText.visibility = View.VISIBLE

            vh.binding.subtitleText.text =
                fragment.getString(R.string.profile_setup_recomm_user_desc_douyin, user.sourceUserName)
        } else {
            vh.binding.subtitleText.visibility = View.GONE
        }
        vh.binding.titleText.isSelected = user.isSelected
        if (user.isSelected) {
            vh.binding.titleText.setText(R.string.profile_setup_recomm_btn_selected)
            vh.binding.titleText.setBackgroundResource(0)
        } else {
            vh.binding.titleText.setText(R.string.profile_setup_recomm_btn_select)
            vh.binding.titleText.setBackgroundResource(R.drawable.profile_setup_recomm_btn_select_unselected)
        }
        CommonUtils.getImageRequestManagerFromFragment(fragment)
            .load(user.piHeadIconUrl)
            .into(vh.binding.image.image)
    }

    inner class RecommendViewHolder(val binding: CardBinding) :
        RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        var user: RecommendedUser? = null
        var boundPosition: Int = RecyclerView.NO_POSITION

        /**
         * One listener serves both the select button and the whole card; onClick tells them apart
         * by view id.
         */
        init {
            binding.titleText.setOnClickListener(this)
            binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val user = user ?: return
            if (v.id == R.id.btn_select) {
                onSelectionChangedListener(boundPosition, user)
            } else {
                ProfileApiImpl.startUserInfoActivity(v.context, user.userId, null, null)
            }
        }
    }
}
