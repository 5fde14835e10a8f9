/*
 * Drives the settings screen of a one-to-one room. It fills the peer's avatar, name, uid label and
 * friend button from a cached user-info flow, and it sets the notification switch once from the
 * room-state flow. Clicks go through onClick, which dispatches by view id to navigation, a report
 * popup, a friend-gated room action, a mute toggle or copying the uid. The mute toggle passes its
 * result to ToggleMuteCallback, which, with the two runnables, reaches the activity and binding
 * through this presenter's public properties.
 */
package app.profile.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bytedance.android.pi.R
import com.bytedance.android.pi.friendrelation.model.UserInfo
import com.bytedance.android.pi.room.p2p.P2pRoomDetailActivity
import com.bytedance.android.pi.room.util.ApplyFriendButton
import app.friend.relation.RelationManager
import app.cache.disk.getFlow
import app.hybrid.monitor.util.appContext
import app.hybrid.monitor.util.CommonUtils
import app.hybrid.monitor.util.dpToPx
import app.hybrid.monitor.util.showLoadingFromRes
import app.im.RoomService
import app.im.avatar.dimBackground
import app.im.avatar.makeFocusable
import app.im.avatar.showDropDownAligned
import app.core.locator.PluginManager
import app.profile.impl.ProfileApi
import app.room.data.RoomSessionManager
import app.room.partylist.PartyListPresenter
import app.image.model.AvatarModel
import app.ui.binding2.SettingsBinding
import app.ui.room.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class P2pRoomDetailPresenter(
        val activity: P2pRoomDetailActivity,
        val binding: SettingsBinding,
        /** The peer's uid (P2pRoomDetailActivity's "uid" extra). */
        @JvmField val userId: Long
) : View.OnClickListener {

    /**
     * Set on the first room state with errorCode 0, so later emissions don't overwrite a switch
     * the user may already have changed.
     */
    var conversationChecked = false
    /**
     * Latest valid user info from the cache flow. It is null until that arrives, and the
     * add-activity and uid clicks return early while it is null.
     */
    var userInfo: UserInfo? = null
    private val applyFriendButton = ApplyFriendButton(activity, "room_detail", binding.btnSecondary, userId)

    /**
     * Registers this presenter as the single click listener for the toolbar back action and five
     * views, so onClick has to tell them apart by view id.
     */
    init {
        binding.toolbar.setOnBackPressedListener(this)
        binding.ivAvatar.setOnClickListener(this)
        binding.ivClose.setOnClickListener(this)
        binding.btnPrimary.setOnClickListener(this)
        binding.switchWidget.setOnClickListener(this)
        binding.tvFooter.setOnClickListener(this)

        binding.tvTitle.run {
            visibility = View.GONE
        }

        PartyListPresenter(activity, binding.rvList, listOf(binding.tvHint, binding.lineTop))

        // Collected in lifecycleScope, so it stops with the activity. Emissions that are not valid
        // are ignored and leave the previous values on screen.
        activity.lifecycleScope.launch {
            RelationManager.userInfoCache.getFlow(userId, true, false, false)
                    .collect { result ->
                        if (result.isValid) {
                            val value = result.value
                            userInfo = value
                            Glide.with(activity)
                                    .load(AvatarModel(value.headIcon))
                                    .transform(CircleCrop())
                                    .into(binding.ivClose)
                            binding.tvSubtitle.text = value.nickname
                            // A blank shortId falls back to the numeric uid; for example, an empty
                            // shortId with uid 42 puts 42 in the label.
                            binding.tvFooter.text = activity.getString(R.string.room_detail_label_uid,
                                    value.shortId.takeUnless(String::isEmpty) ?: value.uid.toString())
                            applyFriendButton.setState(value.friendship)
                            // The button gets full opacity only for friendship value 2, the same
                            // value onClick requires before the room action; any other value dims
                            // it to 40%.
                            if (value.friendship == 2) {
                                binding.btnPrimary.alpha = 1f
                            } else {
                                binding.btnPrimary.alpha = 0.4f
                            }
                        }
                    }
        }
        activity.lifecycleScope.launch {
            activity.session.roomInfoFlow.collect {
                if (it.errorCode == 0) {
                    // Read the mute state only once, from the first valid room state
                    if (!conversationChecked) {
                        conversationChecked = true
                        // Mute is read from the IM conversation for the room's imRoomId; a missing
                        // conversation counts as unmuted.
                        val owner = PluginManager.getApi(RoomService::class.java).getRoomOwner()
                        val conversation = owner.getConversation(it.imRoomId)
                        binding.switchWidget.isChecked = conversation != null && conversation.isMute
                    }
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_back -> {
                activity.onBackPressed()
            }
            R.id.head_icon -> {
                val found = RoomSessionManager.currentRoomInfo
                // Only pass the activity id while an activity is running in the room
                val activityId = if (found != null) found.metaInfo.takeUnless {
                    it.currentActivityId == 0L || it.currentActivityState != 20
                }?.currentActivityId else null
                PluginManager.getApi(ProfileApi::class.java)
                        .startUserInfoActivity(v.context, userId, found?.metaInfo?.roomId, activityId)
            }
            R.id.btn_more -> {
                val inflater = LayoutInflater.from(v.context)
                // Inflated with no parent, so the popup supplies the size. The root must be a
                // LinearLayout, or the cast below throws.
                val layout = inflater.inflate(R.layout.room_p2p_detail_more_menu, null, false)

                val menuTvInform = layout.findViewById<TextView>(R.id.menu_tv_inform)
                        ?: throw NullPointerException("Missing required view with ID: " +
                                layout.resources.getResourceName(R.id.menu_tv_inform))
                val root = layout as LinearLayout

                val offset = dpToPx(appContext, 16)
                val window = PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                window.makeFocusable()
                window.showDropDownAligned(v, offset)
                window.dimBackground()

                menuTvInform.setOnClickListener(ProfileReportClickListener(this, window))
            }
            R.id.btn_add_activity -> {
                // Nothing happens until user info has loaded. Friendship value 2 opens the room
                // meta; any other value shows a friends-only toast.
                val userInfo = userInfo ?: return
                if (userInfo.friendship == 2) {
                    activity.session.sessionCallbacks.showRoomMeta(activity)
                } else {
                    ToastUtils.showResource(v.context, R.string.room_detail_1v1_msg_only_friends_can_add_party)
                }
            }
            R.id.switch_notification -> {
                // While the session has no room info, nothing happens and no loading is shown.
                activity.session.roomInfo?.apply {
                    activity.showLoadingFromRes(R.string.room_detail_setting_notification_updating)

                    // When onClick runs, the switch already shows its new state, so isChecked is
                    // the requested value. The callback gets the same value so it can undo the
                    // change on failure.
                    PluginManager.getApi(RoomService::class.java).getRoomOwner()
                            .setTop(imRoomId, binding.switchWidget.isChecked, ToggleMuteCallback(this@P2pRoomDetailPresenter, binding.switchWidget.isChecked))
                }

            }
            R.id.uid -> {
                val info = userInfo ?: return
                val uid = info.shortId.takeUnless(String::isEmpty) ?: info.uid.toString()
                CommonUtils.copyToClipboard(uid, "uid")
                ToastUtils.showResource(v.context, R.string.room_detail_1v1_msg_uid_copied)
            }
        }
    }
}
