/*
 * Wires the room detail screen's share, add-member and add-activity buttons to one click handler,
 * and reports a share-entrance impression when the share button becomes visible. Clicks are
 * dispatched by view id. Share and add-activity go straight to the room session's callbacks.
 * Add-member opens either a friend picker or an apply-to-join input dialog, whose send button runs
 * JoinGroupConfirmAction. Room info is read from the activity's session at the moment of each
 * event, so while it is null the exposure report and add-member do nothing.
 */
package app.room.detail.presenter

import app.room.data.share
import android.view.View
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.profile.impl.ProfileApi
import app.room.detail.invite.InviteActivityHolder
import app.room.detail.invite.friendlist.SelectFriendsFragment
import app.share.monitor.ShareChannel
import app.share.monitor.ShareType
import app.share.panel.RoomShareScene
import app.ui.binding2.DetailBinding
import app.ui.dialog2.InputDialog
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.detail.RoomDetailActivity
import com.ss.android.common.lib.AppLogNewUtils
import org.json.JSONObject

class ActionButtonsPresenter(val activity: RoomDetailActivity, val binding: DetailBinding) : View.OnClickListener {
    /**
     * Only its activity is used here, to reach the fragment manager that hosts the friend picker.
     */
    val joinGroupPresenter = InviteActivityHolder(activity, binding)

    init {
        // Clears any exposure listener already on the button; the reporting listener is registered
        // again at the end of init.
        binding.btnShare.setExposureListener(null)
        binding.btnShare.setOnClickListener(this)
        binding.btnAddMember.setOnClickListener(this)
        binding.btnAddActivity.setOnClickListener(this)
        // Runs on visibility changes, but only a change to visible is reported, and only once room
        // info has loaded.
        binding.btnShare.setExposureListener { visible: Boolean ->
            if (visible) {
                val roomInfo = activity.roomSession().roomInfo
                if (roomInfo != null) {
                    // Reports that the share entrance became visible
                    val shareType = ShareType.ROOM
                    val shareChannel = ShareChannel.ALL
                    // The numeric room id is sent as a string in the share_id field.
                    val shareId = roomInfo.metaInfo.roomId.toString()
                    val params = JSONObject()
                    CommonUtils.safePut(params, "pi_current_page", "room_detail")
                    CommonUtils.safePut(params, "pi_current_position", "default")
                    CommonUtils.safePut(params, "pi_share_type", shareType.type)
                    CommonUtils.safePut(params, "pi_share_button_type", shareChannel.type)
                    CommonUtils.safePut(params, "pi_share_id", shareId)
                    AppLogNewUtils.onEventV3("pi_share_entrance_show", params)
                    PiLog.d("ShareMonitor", "pi_share_entrance_show -> $params")
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_share -> {
                activity.roomSession().sessionCallbacks.share(activity, RoomShareScene.ROOM_DETAIL)
            }
            R.id.btn_add_member -> {
                val roomInfo = activity.roomSession().roomInfo
                if (roomInfo != null) {
                    // Room type 2 shows the friend picker; any other value shows the apply-to-join
                    // dialog.
                    val isGroup = roomInfo.metaInfo.roomType == 2
                    if (isGroup) {
                        SelectFriendsFragment().show(joinGroupPresenter.activity.supportFragmentManager, null)
                    } else {
                        val currentUser = PluginManager.getApi(ProfileApi::class.java).getCurrentUserInfo()
                        // The prefilled message is empty while an auditing nickname is set;
                        // otherwise it is the join-group template with the current nickname filled
                        // in.
                        val tip = if (currentUser.auditingNickname.isNotEmpty()) "" else activity.getString(R.string.room_input_text_tip_join_group, currentUser.nickname)
                        InputDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.room_main_dialog_apply_group_title))
                                .setInputText(tip)
                                .setLeftText(activity.getString(R.string.common_cancel))
                                .setRightText(activity.getString(R.string.room_main_dialog_apply_group_btn_send))
                                .apply {
                                    // Cancel just closes the dialog, and the typed text is
                                    // ignored.
                                    onLeftClick = DismissDialogAction
                                    // Send passes this presenter, so the action can reach the
                                    // activity and its session, and it receives the typed text as
                                    // the join message.
                                    onRightClick = JoinGroupConfirmAction(this@ActionButtonsPresenter)
                                }
                                .build()
                                .show()
                    }
                }
            }
            // Hands the add-activity click to the session's showRoomMeta callback.
            R.id.btn_add_activity -> {
                activity.roomSession().sessionCallbacks.showRoomMeta(activity)
            }
        }
    }
}
