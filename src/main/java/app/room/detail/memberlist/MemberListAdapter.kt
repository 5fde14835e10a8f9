/*
 * Shows room members in a paged RecyclerView list, filling each card with the member's name, round
 * avatar, online dot, role or friend label and buttons. Card taps open a profile, show a
 * member-management popup, or pass the member to the presenter. The paging base class compares
 * pages with DIFF_CALLBACK, which checks exactly the fields that onBindViewHolder draws. Each view
 * holder keeps the member and position from its last bind. Its click handler reads them along with
 * the global room session, writes the selection into the presenter, and only then asks the
 * presenter for its popup window.
 */
package app.room.detail.memberlist

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.hybrid.monitor.util.dpToPx
import app.hybrid.monitor.util.getAppContext
import app.hybrid.monitor.util.getImageRequestManager
import app.im.avatar.ViewUtils
import app.im.avatar.dimBackground
import app.party.room.model.RoomMember
import app.profile.impl.ProfileApi
import app.room.data.RoomSessionManager
import app.image.model.AvatarModel
import app.ui.binding2.ConstraintCardBinding
import com.bytedance.android.pi.R
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlinx.coroutines.launch

/**
 * Members come from the PagingData given to this adapter; the fragment supplies image loading and
 * resources, and the presenter owns the popup and the member actions.
 */
internal class MemberListAdapter(
    private val fragment: Fragment,
    private val presenter: MemberListPresenter
) : PagingDataAdapter<RoomMember, MemberListAdapter.MemberViewHolder>(DIFF_CALLBACK) {
    internal val currentUserId = CommonUtils.currentUserId()

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        val roomMember = getItem(position)!!

        // Saved so that later clicks know which member and row this holder shows; both are
        // overwritten on every rebind as cards are recycled.
        holder.boundPosition = position
        holder.member = roomMember

        val binding = holder.binding

        val userInfo = roomMember.userInfo

        // The remark is shown whenever it is non-empty, otherwise the nickname; DIFF_CALLBACK uses
        // the same rule, so a change in the shown name triggers a rebind.
        binding.nickname.text = if (userInfo.remark.isEmpty()) userInfo.nickname else userInfo.remark
        // CircleCrop crops the avatar to a circle before it is set on headIcon.
        fragment.getImageRequestManager()
            .asDrawable()
            .load(AvatarModel(userInfo.headIcon))
            .transform(CircleCrop())
            .into(binding.headIcon)

        // online status 1 means online
        binding.indicatorOnline.visibility =
            if (userInfo.onlineStatus == 1) View.VISIBLE
            else View.GONE

        // Every branch below sets the visibility of btnAction, btnMore and labelMemberType on each
        // bind, so a recycled card never keeps the previous member's buttons or label.
        binding.btnAction.visibility = if (roomMember.muted) View.VISIBLE else View.GONE
        if (roomMember.muted) {
            binding.btnAction.setText(R.string.room_detail_btn_add_as_friend)
        }

        // btnMore opens the member popup and appears only for pinned members.
        binding.btnMore.visibility = if (roomMember.pinned) View.VISIBLE else View.GONE

        // Role outranks friendship: a manager or owner who is also a friend shows only the role
        // label.
        when (roomMember.memberType) {
            // manager
            3 -> {
                binding.labelMemberType.visibility = View.VISIBLE
                binding.labelMemberType.setText(R.string.room_detail_label_member_type_manager)
                binding.labelMemberType.setTextColor(
                    ResourcesCompat.getColor(
                        fragment.resources,
                        R.color.theme_primary,
                        null
                    )
                )
                binding.labelMemberType.setBackgroundResource(R.drawable.room_detail_bg_member_type_label_manager)
            }

            // owner
            4 -> {
                binding.labelMemberType.visibility = View.VISIBLE
                binding.labelMemberType.setText(R.string.room_detail_label_member_type_owner)
                binding.labelMemberType.setTextColor(
                    ResourcesCompat.getColor(
                        fragment.resources,
                        R.color.P4,
                        null
                    )
                )
                binding.labelMemberType.setBackgroundResource(R.drawable.room_detail_bg_member_type_label_owner)
            }

            else -> {
                // relation 1 means friend
                if (roomMember.relation == 1) {
                    binding.labelMemberType.visibility = View.VISIBLE
                    binding.labelMemberType.setText(R.string.room_detail_label_friend)
                    binding.labelMemberType.setTextColor(
                        ResourcesCompat.getColor(
                            fragment.resources,
                            R.color.theme_primary,
                            null
                        )
                    )
                    // The friend label reuses the manager's colour and background, so only its
                    // text tells the two apart.
                    binding.labelMemberType.setBackgroundResource(R.drawable.room_detail_bg_member_type_label_manager)
                } else {
                    binding.labelMemberType.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MemberViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflated without attaching to the parent, because RecyclerView attaches the card itself.
        val binding =
            ConstraintCardBinding.inflate(inflater, parent, false)
        return MemberViewHolder(binding)
    }

    /**
     * It is inner so clicks can reach the adapter's presenter and fragment; one listener serves
     * all three clickable views and chooses its action by view id.
     */
    inner class MemberViewHolder(val binding: ConstraintCardBinding) :
        RecyclerView.ViewHolder(binding.rootLayout), View.OnClickListener {
        var member: RoomMember? = null
        var boundPosition = -1

        init {
            binding.btnMore.setOnClickListener(this)
            binding.btnAction.setOnClickListener(this)
            binding.rootLayout.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // A holder that has never been bound has no member, so clicks before the first bind
            // are ignored.
            val member = this.member ?: return
            when (v.id) {
                R.id.btn_more -> {
                    // Without a current room session, tapping btnMore does nothing.
                    val roomInfo = RoomSessionManager.currentRoomInfo
                    if (roomInfo != null) {
                        // The selection is stored before getPopupWindow is called so the presenter
                        // knows which member and row a later menu choice applies to;
                        // presenter.binding is read only after that call.
                        presenter.selectedIndex = boundPosition
                        presenter.selectedMember = member
                        val window = presenter.getPopupWindow()
                        val menuBinding = presenter.binding!!
                        // the owner, or anyone in a room of type 1, may manage members
                        val canManage = roomInfo.myMemberType == 4 || roomInfo.metaInfo.roomType == 1
                        if (canManage) {
                            // Even a user who can manage members sees no manager button in a room
                            // of type 2; member type 2 offers set-as-manager, type 3 offers
                            // removal, and any other type hides the button.
                            menuBinding.btnManager.visibility =
                                if (roomInfo.metaInfo.roomType != 2) View.VISIBLE else View.GONE
                            when (member.memberType) {
                                2 -> {
                                    menuBinding.btnManager.setText(R.string.room_member_list_btn_set_as_manager)
                                    menuBinding.btnManager.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        R.drawable.room_detail_ic_add_manager,
                                        0,
                                        0,
                                        0
                                    )
                                }

                                3 -> {
                                    menuBinding.btnManager.setText(R.string.room_member_list_btn_remove_manager)
                                    menuBinding.btnManager.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        R.drawable.room_detail_ic_del_manager,
                                        0,
                                        0,
                                        0
                                    )
                                }

                                else -> menuBinding.btnManager.visibility = View.GONE
                            }
                        } else {
                            menuBinding.btnManager.visibility = View.GONE
                        }

                        // The content is measured with UNSPECIFIED specs so its natural width and
                        // height are known before the window is shown, because the placement below
                        // depends on them.
                        val offset = dpToPx(getAppContext(), 16f)
                        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        window.contentView.measure(measureSpec, measureSpec)
                        // ViewUtils.locationBuffer is a shared array; getLocationInWindow fills it
                        // with x then y, and both values are read right away.
                        val location = ViewUtils.locationBuffer
                        v.getLocationInWindow(location)
                        val anchorTop = location[1]
                        val belowAnchor = v.height + anchorTop + offset
                        // show below the anchor if it fits on screen, otherwise above it
                        if (window.contentView.measuredHeight + belowAnchor < CommonUtils.getScreenHeightWithNavBar()) {
                            window.showAsDropDown(
                                v,
                                -window.contentView.measuredWidth,
                                offset,
                                Gravity.BOTTOM or Gravity.END
                            )
                        } else {
                            // x is chosen so the popup's right edge lines up with the anchor's
                            // right edge.
                            window.showAtLocation(
                                v,
                                Gravity.NO_GRAVITY,
                                location[0] - (window.contentView.measuredWidth - v.width),
                                anchorTop - offset - window.contentView.measuredHeight
                            )
                        }
                        window.dimBackground()
                    }
                }

                R.id.btn_action -> {
                    // Friends open the profile screen with no room or activity passed; for
                    // everyone else the presenter handles the tap.
                    if (member.relation == 1) {
                        val context = presenter.fragment.requireContext()
                        PluginManager.getApi(ProfileApi::class.java)
                            .startUserInfoActivity(context, member.userInfo.uid, null, null)
                    } else {
                        // lifecycleScope cancels this suspend call if the fragment is destroyed
                        // before it finishes.
                        presenter.fragment.lifecycleScope.launch {
                            presenter.onBtnActionClickedCoroutine(member)
                        }
                    }
                }

                else -> {
                    // A tap anywhere else on the card opens the profile with the current room id,
                    // or null when there is no session.
                    val roomInfo = RoomSessionManager.currentRoomInfo
                    // The activity id is passed only when it is non-zero and its state equals 20;
                    // for example, id 7 with state 10 gives null.
                    val activityIdIfActive =
                        roomInfo?.metaInfo?.takeIf { it.currentActivityId != 0L && it.currentActivityState == 20 }?.currentActivityId

                    PluginManager.getApi(ProfileApi::class.java).startUserInfoActivity(
                        v.context,
                        member.userInfo.uid,
                        roomInfo?.metaInfo?.roomId,
                        activityIdIfActive
                    )
                }
            }
        }
    }


    companion object {
        /**
         * Holds no state, so every adapter instance shares this one object.
         */
        internal val DIFF_CALLBACK = object : DiffUtil.ItemCallback<RoomMember>() {

            override fun areItemsTheSame(
                oldItem: RoomMember,
                newItem: RoomMember
            ): Boolean {
                // Identity is the user id, so when a member's details change the row is updated in
                // place instead of being removed and inserted again.
                return oldItem.userInfo.uid == newItem.userInfo.uid
            }

            override fun areContentsTheSame(
                oldItem: RoomMember,
                newItem: RoomMember
            ): Boolean {
                val oldUserInfo = oldItem.userInfo
                val newUserInfo = newItem.userInfo

                if (oldUserInfo.uid != newUserInfo.uid) {
                    return false
                }

                // Compares the shown name, not the raw fields: if the remark stays non-empty and
                // only the nickname changes, nothing visible changes and the row is not rebound.
                val oldNickname: String = oldUserInfo.remark.ifEmpty {
                    oldUserInfo.nickname
                }
                val newNickname: String = newUserInfo.remark.ifEmpty {
                    newUserInfo.nickname
                }

                // Any field added to onBindViewHolder must be added here too, or changes to it
                // will not refresh the row; avatars are compared by their AvatarModel key.
                return oldNickname == newNickname
                        && AvatarModel(oldUserInfo.headIcon).key() == AvatarModel(newUserInfo.headIcon).key()
                        && oldUserInfo.onlineStatus == newUserInfo.onlineStatus
                        && oldItem.memberType == newItem.memberType
                        && oldItem.pinned == newItem.pinned
                        && oldItem.muted == newItem.muted
                        && oldItem.relation == newItem.relation
            }
        }
    }
}
