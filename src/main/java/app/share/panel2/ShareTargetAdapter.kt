/*
 * Builds the share panel list: a platforms row hosted in its own horizontal PlatformAdapter, then
 * one checkable row per recommended user, then a bottom placeholder. The caller sets panelItems,
 * panelTitle and itemClickListener, which are read when the platforms row binds, and supplies
 * users through setShareTargets. Toggling a user changes one of two selection sets, and each
 * change reports both sets to selectionChangeListener. Rows vary by relationType: 2 gets a member
 * count, a rounded-square avatar and an online icon, and 5 gets a subtitle.
 */
package app.share.panel2

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import app.image.transform.CircleWithBorderTransformation
import j.g.x0.a.b.a.d.ShareItem
import app.share.panel3.SharePanel
import app.ui.share.binding.RecyclerBinding
import app.ui.share.binding.RootOnlyBinding
import app.ui.share.binding.UserRowBinding
import app.viewholder.ParentBindingHolder
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.RecommendedUser
import app.hybrid.monitor.util.loadImageWithDefault
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import share.card.ShareRoomCard

class ShareTargetAdapter(
    private val sharePanel: SharePanelDialog,
    val recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val PanelTypePlatforms = 1
        private const val PanelTypeShareTarget = 2
        private const val PanelTypeBottomPlaceholder = 3
    }

    /**
     * The user at index i is shown at adapter position i + 1, after the platforms row.
     */
    private val shareTargets = ArrayList<RecommendedUser>()
    /**
     * These are hash sets, so checking the same user twice keeps one entry, and membership follows
     * RecommendedUser's equals and hashCode.
     */
    private val selectedFriendTargets = HashSet<RecommendedUser>()
    private val selectedOtherTargets = HashSet<RecommendedUser>()
    /**
     * Called after every toggle with copies of the sets: non-type-3 targets first, type-3 targets
     * second.
     */
    var selectionChangeListener: ((otherTargets: List<RecommendedUser>, friendTargets: List<RecommendedUser>) -> Unit)? =
        null
    var itemClickListener: SharePanel.PanelCallback? = null
    var panelTitle: String? = null
    /**
     * Read only when the platforms row binds; when this is null, that row gets no item, title or
     * divider update.
     */
    var panelItems: List<ShareItem>? = null

    // Targets with relation type 3 are tracked apart from all other targets.
    /**
     * Clears both selection sets, so a panel starts with no target picked.
     */
    inner class SelectionHelper {
        /**
         * Nothing is notified here, so rows already on screen keep their checked state until they
         * are rebound.
         */
        fun reset() {
            selectedFriendTargets.clear()
            selectedOtherTargets.clear()
        }
    }

    val selectionHelper = SelectionHelper()

    /**
     * Example: checking a type-3 user and then a type-2 user calls the listener with ([type-2
     * user], [type-3 user]). Unchecking removes the user from the set its type picks, and removing
     * an absent user changes nothing.
     */
    private val onShareSelectListener: (RecommendedUser, Boolean) -> Unit = { shareTarget: RecommendedUser, isChecked: Boolean ->
        if (isChecked) {
            (if ((shareTarget.relationType == 3)) selectedFriendTargets else selectedOtherTargets).add(
                shareTarget
            )
        } else {
            (if ((shareTarget.relationType == 3)) selectedFriendTargets else selectedOtherTargets).remove(
                shareTarget
            )
        }
        selectionChangeListener?.invoke(selectedOtherTargets.toList(), selectedFriendTargets.toList())
    }

    // Platforms row first; with targets present, the targets follow and a bottom placeholder ends the list.
    override fun getItemCount(): Int {
        // Example: no targets gives 1 row. 3 targets give 5 rows, with platforms at 0, targets at
        // 1 to 3 and the placeholder at 4.
        return if (shareTargets.isEmpty()) 1 else shareTargets.size + 2
    }

    override fun getItemViewType(position: Int): Int {
        if (shareTargets.isEmpty() || position == 0) {
            return PanelTypePlatforms
        }
        if (position == itemCount - 1) {
            return PanelTypeBottomPlaceholder
        }
        return PanelTypeShareTarget
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is PlatformViewHolder -> {
                // Set before submitting, since PlatformAdapter hands its callback to holders as
                // they are created.
                holder.platformAdapter.itemClickListener = itemClickListener
                panelItems?.also { panelItems ->
                    holder.platformAdapter.submitPanelItems(panelItems)
                    // Shown only for a non-null, non-empty title; a null title leaves the previous
                    // text in place.
                    holder.binding.titleView.apply {
                        visibility =
                            if (panelTitle != null && ((panelTitle?.isNotEmpty() == true))) View.VISIBLE else View.GONE
                    }
                    panelTitle?.also { title ->
                        holder.binding.titleView.text = title
                    }
                    // Shown only when user rows follow and the payload is not a ShareRoomCard in
                    // its room detail scene; a payload of any other type counts as not in that
                    // scene.
                    holder.binding.dividerView.apply {
                        visibility =
                            if ((sharePanel.shareInfo?.payload as? ShareRoomCard)?.isRoomDetailScene() != true && shareTargets.isNotEmpty()) View.VISIBLE else View.GONE
                    }
                }
            }
            is TargetViewHolder -> {
                // Shift past the platforms row. Only the first user row, at position 1, gets the
                // top spacing; others are reset to 0 because holders are recycled.
                val targetPosition = position - 1
                (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    if (targetPosition == 0) SharePanelDialog.itemSpacing else 0
                // A user counts as checked if present in either set, so rebinding a recycled row
                // restores the right box state.
                shareTargets[targetPosition].let { shareTarget ->
                    val isChecked = selectedFriendTargets.contains(shareTarget) || selectedOtherTargets.contains(shareTarget)
                    // Relation type 5 shows a subtitle built from the string resource and
                    // sourceUserName; the text is set even when the subtitle is hidden.
                    val isDouyinFriend = shareTarget.relationType == 5
                    holder.binding.subtitleView.apply {
                        visibility = if ((isDouyinFriend)) View.VISIBLE else View.GONE
                    }
                    holder.binding.subtitleView.apply {
                        text = holder.itemView.context.getString(R.string.share_douyin_friend, shareTarget.sourceUserName)
                    }
                    holder.binding.nameView.apply {
                        // Relation type 2 appends roomUserCount in full-width parentheses, so a
                        // name A with count 4 shows as A（4）.
                        text = if ((shareTarget.relationType == 2)) {
                            "${shareTarget.piUserScreenName()}（${shareTarget.roomUserCount}）"
                        } else {
                            shareTarget.piUserScreenName()
                        }
                    }
                    // Type 2 avatars are center-cropped with 6dp rounded corners; all others use
                    // CircleWithBorderTransformation.
                    holder.binding.avatarView.loadImageWithDefault(
                        shareTarget.piHeadIconUrl,
                        transformation = if ((shareTarget.relationType == 2)) {
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(
                                    CommonUtils.dpToPx(
                                        CommonUtils.getAppContext(),
                                        6
                                    )
                                )
                            )
                        } else {
                            CircleWithBorderTransformation()
                        }
                    )
                    holder.binding.iconView.apply {
                        // The icon appears only for type 2 targets whose isRoomOnLine is true.
                        visibility = if ((shareTarget.relationType == 2) && shareTarget.isRoomOnLine()) View.VISIBLE else View.GONE
                    }
                    holder.binding.checkBox.apply {
                        this.isChecked = isChecked
                    }
                    // Each bind installs a new ShareUserClickListener for this holder and target,
                    // replacing the one tied to the row's previous user.
                    holder.itemView.setOnClickListener(
                        ShareUserClickListener(
                            holder,
                            shareTarget
                        )
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than platforms or placeholder becomes a user row carrying the selection
        // lambda.
        return when (viewType) {
            PanelTypePlatforms -> PlatformViewHolder(parent)
            PanelTypeBottomPlaceholder -> PlaceholderViewHolder(parent)
            else -> TargetViewHolder(parent, onShareSelectListener)
        }
    }

    /**
     * Both selection sets are kept across a replacement; selectionHelper.reset clears them.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setShareTargets(shareTargets: List<RecommendedUser>) {
        this.shareTargets.clear()
        this.shareTargets.addAll(shareTargets)
        notifyDataSetChanged()
    }

    /**
     * Nests a horizontal RecyclerView whose PlatformAdapter lives as long as this holder; items
     * reach it on each bind.
     */
    class PlatformViewHolder(parent: ViewGroup) :
        ParentBindingHolder<RecyclerBinding>(parent, PlatformBindingInflater) {

        val platformAdapter = PlatformAdapter()

        init {
            binding.recyclerView.apply {
                layoutManager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
                adapter = platformAdapter
            }
        }

        object PlatformBindingInflater : (LayoutInflater, ViewGroup, Boolean) -> RecyclerBinding {
            override fun invoke(inflater: LayoutInflater, p1: ViewGroup, p2: Boolean): RecyclerBinding {
                return RecyclerBinding.inflate(inflater, p1, p2)
            }
        }
    }

    /**
     * A bare root view; onBindViewHolder has no branch for it, so it is never bound.
     */
    class PlaceholderViewHolder(parent: ViewGroup) :
        ParentBindingHolder<RootOnlyBinding>(parent, PlaceholderBindingInflater) {
        object PlaceholderBindingInflater : (LayoutInflater, ViewGroup, Boolean) -> RootOnlyBinding {
            override fun invoke(inflater: LayoutInflater, p1: ViewGroup, p2: Boolean): RootOnlyBinding {
                return RootOnlyBinding.inflate(inflater, p1, p2)
            }
        }
    }

    class TargetViewHolder(
        parent: ViewGroup,
        val onShareSelectListener: (RecommendedUser, Boolean) -> Unit
    ) :
        ParentBindingHolder<UserRowBinding>(parent, TargetBindingInflater) {

        object TargetBindingInflater : (LayoutInflater, ViewGroup, Boolean) -> UserRowBinding {
            override fun invoke(inflater: LayoutInflater, p1: ViewGroup, p2: Boolean): UserRowBinding {
                return UserRowBinding.inflate(inflater, p1, p2)
            }
        }
    }
}
