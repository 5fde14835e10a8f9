/*
 * Drives the in-room join-group button. A tap joins at once when the room's join permission is 2;
 * otherwise it opens an input dialog whose confirm button passes the typed text to joinGroup.
 * joinGroup sets joining and asks the session callbacks to join on the activity's lifecycle scope.
 * It also starts applyRoomEventJob on GlobalScope. updateJoinButton hides the button and sets the
 * end padding once the user has joined, and finishJoinPending is reached through
 * playJoinedAnimation.
 */
package app.room.intro

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.core.locator.PluginManager
import app.hybrid.monitor.util.dpToPx
import app.hybrid.monitor.util.getAppContext
import app.profile.impl.ProfileApi
import app.ui.binding2.VideoPlayerBinding
import app.room.events2.applyRoomEventJob
import app.room.data.RoomSessionManager.RoomSession
import app.ui.dialog2.InputDialog
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.room.PiRoomActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 房间内申请进群按钮
 */
class ApplyRoomPresenter(val activity: PiRoomActivity, val binding: VideoPlayerBinding, val session: RoomSession) : View.OnClickListener {

    /**
     * Cleared by finishJoinPending; nothing in this class sets it.
     */
    var joinPending = false
    /**
     * Set inside the join coroutine just before the join call, and cleared only after
     * playJoinedAnimation finishes.
     */
    var joining = false

    init {
        // Needed so that taps on the join button reach onClick; the presenter checks the view id
        // there.
        binding.btnJoinGroup.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.btn_join_group) {
            val roomInfo = session.roomInfo
            // A null roomInfo gives false here, but the null check below then makes the tap do
            // nothing.
            val isPublic = roomInfo?.metaInfo?.joinPerm == 2
            if (roomInfo != null) {
                if (isPublic) {
                    joinGroup("")
                } else {
                    val userInfo = PluginManager.getApi(ProfileApi::class.java).getCurrentUserInfo()
                    // The greeting with the nickname is prefilled only when no nickname is under
                    // audit; otherwise the input starts empty.
                    val initialInput = if (userInfo.auditingNickname.isEmpty()) {
                        activity.getString(R.string.room_input_text_tip_join_group, userInfo.nickname)
                    } else ""
                    InputDialog.Builder(activity).apply {
                        setTitle(activity.getString(R.string.room_main_dialog_apply_group_title))
                        setInputText(initialInput)
                        // The dialog can only close through its two buttons.
                        cancelable = false
                        setLeftText(activity.getString(R.string.common_cancel))
                        setRightText(activity.getString(R.string.room_main_dialog_apply_group_btn_send))
                        onLeftClick = DismissDialogLambda
                        onRightClick = JoinGroupConfirmLambda(this@ApplyRoomPresenter)
                    }.build().show()
                }
            }
        }
    }

    fun updateJoinButton(joined: Boolean) {
        binding.btnJoinGroup.visibility = if (joined) View.GONE else View.VISIBLE
        if (joined) {
            // Only the end padding changes, to 16dp. Nothing restores it when joined is false.
            binding.llRoomDetail.setPaddingRelative(binding.llRoomDetail.paddingStart,
                    binding.llRoomDetail.paddingTop,
                    dpToPx(getAppContext(), 16),
                    binding.llRoomDetail.paddingBottom)
        }
    }

    /**
     * Plays once when a pending application is accepted: the join button fades out, then the join
     * is finished (button hidden, room info refreshed, success toast). [joining] stays set while
     * it plays, so room updates leave the button alone.
     */
    suspend fun playJoinedAnimation() {
        val button = binding.btnJoinGroup
        button.animate().alpha(0f).setDuration(300L).start()
        // Waits as long as the 300ms fade, so finishJoinPending hides the button only after the
        // fade ends.
        delay(300L)
        // Restores full opacity so the button is not left invisible if it is shown again later.
        button.alpha = 1f
        finishJoinPending()
        joining = false
    }

    fun joinGroup(message: String) {
        activity.lifecycleScope.launch {
            joining = true
            session.sessionCallbacks.joinGroup(message)
        }
        // Runs outside the activity's lifecycle, so the event job is not cancelled when the
        // activity is destroyed.
        GlobalScope.launch {
            applyRoomEventJob(session)
        }
    }

}
