/*
 * Binds a list of MikeMemberInfo into rows held by MikeMemberHolder. Each bind sets the icon
 * background from the lock flag and shows the image when role or lastUpdateTime equals 1. For the
 * signed-in user it may also show a tip dialog, limited by a count stored in CommonSpStore. User
 * details load on a Main-dispatcher SupervisorJob scope kept on each holder. onBindViewHolder
 * creates that scope lazily and onViewRecycled cancels and clears it. Row taps go to a
 * MikeMemberClickListener built with each holder.
 */
package app.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.hybrid.monitor.util.CommonUtils
import app.party.message.MikeMemberInfo
import app.pi.util.CancelableCoroutineScope
import app.slide.preview.ActivityStack
import app.ui.dialog2.TipsDialog
import app.cache.CommonSpStore
import app.chat.data.GameUserTracker
import com.bytedance.android.pi.R
import im.view.holder.DialogActionHandler
import im.view.holder.bindMikeMember
import im.view.holder.MikeMemberHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MikeMemberAdapter(
    val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnClickListener {

    /**
     * The adapter never changes this list itself; onBindViewHolder reads it by position and
     * getItemCount reads its size.
     */
    val members = mutableListOf<MikeMemberInfo>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds only for holders made by onCreateViewHolder; any other holder type
        // throws ClassCastException.
        val memberHolder: MikeMemberHolder = holder as MikeMemberHolder
        val member = members[position]
        // Holders are reused, so the else branch must clear the background, or a locked row's
        // background would stay on an unlocked one.
        if (member.isMikeLocked) {
            memberHolder.binding.icon.setBackgroundResource(R.drawable.shape_im_mike_panel_voice_bg)
        } else {
            memberHolder.binding.icon.background = null
        }
        if (member.role == 1L || member.lastUpdateTime == 1L) {
            memberHolder.binding.image.isVisible = true
            if (member.userId == CommonUtils.getAccountLongValue()) {
                // mikeId is assigned below, so a holder reaches the dialog check only while its
                // mikeId differs from GameUserTracker.currentRoomId.
                if (memberHolder.mikeId != GameUserTracker.currentRoomId) {
                    // The stored count allows showings at counts 0, 1 and 2 and stops at 3; the
                    // count rises even when no top activity exists and no dialog is shown.
                    if (CommonSpStore.getInt(memberHolder.getManagerDialogCountKey(), 0) < 3) {
                        ActivityStack.getTopActivity()?.let {
                            val builder = TipsDialog.Builder(it)
                                .setTitle(it.getString(R.string.im_rtc_become_manager_tip))
                                .setMessage(it.getString(R.string.im_rtc_i_know))
                                .setTextColor(R.color.P1)
                                .setConfirmListener(DialogActionHandler())
                            builder.dismissible = false
                            builder.backCancelable = false
                            builder.build().show()
                        }
                        CommonSpStore.putInt(
                            memberHolder.getManagerDialogCountKey(),
                            CommonSpStore.getInt(memberHolder.getManagerDialogCountKey(), 0) + 1
                        )
                    }
                }
                // Recording the room here means later binds of this holder in the same room skip
                // the dialog branch.
                memberHolder.mikeId = GameUserTracker.currentRoomId
            }
        } else {
            memberHolder.binding.image.isGone = true
        }
        val userInfo = memberHolder.userInfo
        // The reload runs only when the holder has no user yet or holds a different uid, so
        // rebinding the same member does no extra work.
        if (userInfo == null || userInfo.uid != member.userId) {
            // Both nickname and avatar are needed to bind; otherwise the title is blanked and the
            // default avatar is shown until bindMikeMember runs.
            if (member.nickname.isNotEmpty() && member.avatarUrl.isNotEmpty()){
                memberHolder.bindUser(member.nickname, member.displayName, member.avatarUrl)
            } else {
                memberHolder.binding.title.text = ""
                memberHolder.binding.icon.setImageResource(R.drawable.home_page_user_default)
            }
            memberHolder.userInfo = null
            // Cancelling the previous job stops an earlier member's load from finishing into this
            // reused row.
            memberHolder.job?.cancel()
            // One scope serves all binds of a holder until onViewRecycled clears it.
            val requestCallback =
                memberHolder.requestCallback
                    ?: CancelableCoroutineScope(SupervisorJob() + Dispatchers.Main).apply {
                        memberHolder.requestCallback = this
                    }
            memberHolder.job = requestCallback.launch {
                member.bindMikeMember(memberHolder)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val mikeMemberHolder = holder as MikeMemberHolder
        // Clearing the reference makes the next bind build a fresh scope rather than reuse the
        // cancelled one.
        mikeMemberHolder.requestCallback?.cancel()
        mikeMemberHolder.requestCallback = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = LayoutInflater.from(context).inflate(R.layout.recycler_item_im_mike_panel_member, parent, false)
        val holder = MikeMemberHolder(context, item)
        item.setOnClickListener(MikeMemberClickListener(holder, this))
        return holder
    }

    /**
     * Ids follow the position, not the member, so a member that moves gets a new id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return members.size
    }

    // Item clicks go through the listener set in onCreateViewHolder
    override fun onClick(v: View) {}

}
