/*
 * Shows room members as rows with an avatar, a name and an optional role label, filled page by
 * page through PagingDataAdapter using the diff callback from the room-detail member list.
 * onCreateViewHolder inflates a row and binds its three child views, and onBindViewHolder fills
 * them and stores the member on the holder. A row click reaches the constructor's listener through
 * the holder, which passes on the member it was bound with last. Colors are resolved from the
 * activity's resources, not from the row's context.
 */
package app.room.manage.transfer

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import app.party.room.model.RoomMember
import app.room.detail.memberlist.MemberListAdapter.Companion.DIFF_CALLBACK as RoomMemberDiffCallback
import app.image.model.AvatarModel
import app.ui.binding2.ImageTwoTextBinding
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bytedance.android.pi.R

/**
 * Desc 转让房间成员列表适配器
 */
class MemberListAdapter(
    val activity: FragmentActivity,
    val onItemClickListener: (member: RoomMember) -> Unit
) : PagingDataAdapter<RoomMember, MemberListAdapter.MemberViewHolder>(RoomMemberDiffCallback) {

    /**
     * The three child views are checked in order, and missingId is updated before each lookup, so
     * the thrown message names the first one that is absent; e.g. if head_icon exists but
     * label_member_type does not, missingId is label_member_type. The root is cast to
     * LinearLayout, so the layout's root must be one.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.room_manage_list_item_member, parent, false)
        // 缺少必需的子视图时，报告其资源名
        var missingId = R.id.head_icon
        val headIcon = view.findViewById<ImageView>(R.id.head_icon)
        if (headIcon != null) {
            missingId = R.id.label_member_type
            val labelMemberType = view.findViewById<TextView>(R.id.label_member_type)
            if (labelMemberType != null) {
                missingId = R.id.nickname
                val nickname = view.findViewById<TextView>(R.id.nickname)
                if (nickname != null) {
                    val binding = ImageTwoTextBinding(view as LinearLayout, headIcon, labelMemberType, nickname)
                    return MemberViewHolder(binding)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        // getItem returns null for placeholder positions that have not loaded yet, and the !!
        // makes binding such a position throw.
        val member = getItem(position)!!
        // The member is stored so that a later click reports this row's member; rebinding a
        // recycled holder replaces it.
        holder.member = member

        // 昵称
        holder.binding.subtitleText.text = member.userInfo.remark.ifEmpty { member.userInfo.nickname }

        // 头像
        CommonUtils.getImageRequestManagerFromContext(activity)
            .asDrawable()
            .load(AvatarModel(member.userInfo.headIcon))
            .transform(CircleCrop())
            .into(holder.binding.imageView)

        // 类型标签：4 为房主，3 为管理员，其余成员为好友时显示好友标签
        when (member.memberType) {
            // Each shown branch sets the text, color and background together, because a recycled
            // holder keeps whatever the previous member set.
            4 -> {
                holder.binding.titleText.apply {
                    visibility = View.VISIBLE
                    setText(R.string.room_detail_label_member_type_owner)
                    setTextColor(holder.resolveColor(R.color.theme_supplementary))
                    setBackgroundResource(R.drawable.room_detail_bg_member_type_label_owner)
                }
            }
            3 -> {
                holder.binding.titleText.apply {
                    visibility = View.VISIBLE
                    setText(R.string.room_detail_label_member_type_manager)
                    setTextColor(holder.resolveColor(R.color.theme_primary))
                    setBackgroundResource(R.drawable.room_detail_bg_member_type_label_manager)
                }
            }
            else -> {
                // Friends reuse the manager label's background and primary color and differ only
                // in text; a member of type 4 or 3 never gets the friend label, whatever its
                // relation is.
                if (member.relation == 1) {
                    holder.binding.titleText.apply {
                        visibility = View.VISIBLE
                        setText(R.string.room_detail_label_friend)
                        setTextColor(holder.resolveColor(R.color.theme_primary))
                        setBackgroundResource(R.drawable.room_detail_bg_member_type_label_manager)
                    }
                } else {
                    // GONE gives up the label's space in the row, and it must be set here because
                    // a recycled row may still show an earlier label.
                    holder.binding.titleText.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Being inner, the holder can reach the adapter's activity and onItemClickListener.
     */
    inner class MemberViewHolder(
        val binding: ImageTwoTextBinding
    ) : RecyclerView.ViewHolder(binding.rootLayout), View.OnClickListener {

        /**
         * Stays null until the first bind, so a click before then does nothing.
         */
        var member: RoomMember? = null

        init {
            // The holder handles its own clicks for its whole lifetime, so rebinding needs no new
            // listener.
            binding.rootLayout.setOnClickListener(this)
        }

        /**
         * Passing null as the theme resolves the color without applying theme attributes.
         */
        fun resolveColor(@ColorRes colorId: Int) = ResourcesCompat.getColor(activity.resources, colorId, null)

        override fun onClick(v: View?) {
            member?.let {
                onItemClickListener(it)
            }
        }

    }

}
