/*
 * A paged RecyclerView adapter that shows friend rows with a round avatar, a screen name, a
 * checkbox and an optional source label, and lets a tap toggle a row's selection. DiffUtil treats
 * two items as the same row when their user ids match, and as unchanged when their user objects
 * are equal. Each view holder keeps the UiModel it was bound to. A click flips that model's
 * isSelected flag in place, updates the checkbox and passes the model to onSelectionChanged, so
 * the model object itself carries the selection state.
 */
package app.room.detail.invite.friendlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import app.image.model.AvatarModel
import app.ui.binding2.CheckableItemBinding
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.detail.invite.friendlist.UiModel
import com.bumptech.glide.load.resource.bitmap.CircleCrop

class FriendListAdapter(
    private val fragment: Fragment,
    private val onSelectionChanged: (UiModel) -> Unit,
) :
    PagingDataAdapter<UiModel, FriendListAdapter.FriendViewHolder>(
        object : DiffUtil.ItemCallback<UiModel>() {
            override fun areItemsTheSame(oldItem: UiModel, newItem: UiModel): Boolean {
                // Row identity is the user id alone, so a reloaded user with changed fields counts
                // as the same row with new content.
                return oldItem.user.userId == newItem.user.userId
            }

            override fun areContentsTheSame(oldItem: UiModel, newItem: UiModel): Boolean {
                // Only user is compared, not isSelected, so two items differing only in selection
                // count as unchanged.
                return oldItem.user == newItem.user
            }
        }
    ) {

    override fun onBindViewHolder(holder: FriendViewHolder, position: Int) {
        // Throws if the paged item at this position is still null, as an unloaded placeholder
        // would be.
        val item = getItem(position)!!
        // Stored so that onClick toggles the same model object that was bound here.
        holder.model = item

        val user = item.user
        CommonUtils.getImageRequestManagerFromFragment(fragment)
            .load(AvatarModel(user.piHeadIconUrl))
            .transform(CircleCrop())
            .into(holder.binding.iconImage)
        holder.binding.subtitleText.text = user.piUserScreenName()
        holder.binding.checkBox.isChecked = item.isSelected

        // Source 1 shows a title made of the localized source label, a space and sourceUserName.
        // Any other value hides the title, so a recycled row does not keep a stale label.
        if (user.source == 1) {
            holder.binding.titleText.visibility = View.VISIBLE
            holder.binding.titleText.text =
                holder.binding.titleText.context.getString(R.string.room_create_from_douyin) +
                        " " + user.sourceUserName
        } else {
            holder.binding.titleText.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.room_detail_friend_list_item, parent, false)
        // Builds an exception naming the missing view's resource name; each lookup below throws it
        // if the item layout lacks that id.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        val desc = view.findViewById<TextView>(R.id.desc) ?: throw missingView(R.id.desc)
        val icon = view.findViewById<ImageView>(R.id.icon) ?: throw missingView(R.id.icon)
        val name = view.findViewById<TextView>(R.id.name) ?: throw missingView(R.id.name)
        val selected = view.findViewById<CheckBox>(R.id.selected) ?: throw missingView(R.id.selected)
        // The inflated root must be a LinearLayout or this cast throws.
        val item = CheckableItemBinding(
            view as LinearLayout,
            desc,
            icon,
            name,
            selected,
        )
        return FriendViewHolder(item)
    }

    inner class FriendViewHolder(val binding: CheckableItemBinding) :
        RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        var model: UiModel? = null

        init {
            binding.root.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Clicks that arrive before any model is bound are ignored.
            val model = model ?: return
            // Mutates the shared UiModel directly, so the new selection is what the next bind
            // shows for as long as the paged list keeps this object.
            model.isSelected = !model.isSelected
            binding.checkBox.isChecked = model.isSelected
            onSelectionChanged(model)
        }
    }

}
