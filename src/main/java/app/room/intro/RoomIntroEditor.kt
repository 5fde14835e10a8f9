package app.room.intro

import androidx.lifecycle.lifecycleScope
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.room.events.CodePointLimitWatcher
import app.room.events2.SetIntroDialogClickedJob
import app.room.events2.SetIntroDialogShowJob
import app.ui.dialog2.InputDialog
import app.ui.room.ToastUtils
import app.im.avatar.ImGroupAvatarCreator
import app.profile.impl.ProfileApi
import com.bytedance.android.pi.room.model.RoomInfo
import com.bytedance.android.pi.R
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.bytedance.android.pi.room.room.RoomPresenter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RoomIntroEditor(
	private val activity: PiRoomActivity,
	private val roomPresenter: RoomPresenter
) {

	private val session = roomPresenter.session

	fun showIntroEditor() {
		// Without real-name verification the login flow starts and the editor is never shown.
		if (!PluginManager.getApi(LoginService::class.java).isRealNameVerified) {
			PluginManager.getApi(LoginService::class.java).startLoginForResult(activity, 0)
			return
		}

		activity.lifecycleScope.launch {
			val preIntro = session.sessionCallbacks.getIntro()
			val introEditDialog = InputDialog.Builder(activity)
			introEditDialog.setTitle(activity.getString(R.string.room_intro_input_dialog_title))
			introEditDialog.setInputText(preIntro)
			introEditDialog.hint = activity.getString(R.string.room_intro_input_dialog_hint)
			// Input is capped at 12 code points; going over uses the bulletin-limit message.
			introEditDialog.textWatcher = CodePointLimitWatcher(12, R.string.room_detail_msg_bulletin_exceeds_limit)
			introEditDialog.setLeftText(activity.getString(android.R.string.cancel))
			introEditDialog.setRightText(activity.getString(R.string.common_yes))
			introEditDialog.onLeftClick = { dialog, _, _ ->
				dialog.dismiss()
				GlobalScope.launch { SetIntroDialogClickedJob(session, "cancel", null).execute() }
			}
			// The dialog stays open unless the response code is 0, so the user can edit and retry
			// after a rejection or failure.
			introEditDialog.onRightClick = { dialog, _, inputContent ->
				activity.lifecycleScope.launch {
					val baseResp = session.sessionCallbacks.setIntro(inputContent)
					if (baseResp != null && baseResp.baseResp.code == 0) {
						dialog.dismiss()
						// The app context is used here because the dialog has just been dismissed.
						ToastUtils.showResource(CommonUtils.getAppContext(),R.string.room_broadcast_msg_auditing)
					} else {
						// 10205 表示简介内容不合规
						if (baseResp?.baseResp?.code == 10205) {
							ToastUtils.showResource(activity, R.string.room_intro_illegal_intro)
						} else {
							ToastUtils.showResource(activity, R.string.room_intro_set_intro_failed)
						}
					}
				}
				GlobalScope.launch { SetIntroDialogClickedJob(session, "confirm", inputContent).execute() }
			}
			// Back and outside taps cannot close it, so only the two buttons end the dialog.
			introEditDialog.cancelable = false
			val introDialog = introEditDialog.build()
			introDialog.show()
			GlobalScope.launch { SetIntroDialogShowJob(session).execute() }
		}
	}

	/**
	 * 1v1 sidebar: draws the room's sticker (the two users' combined avatar) from the peer that the
	 * room info already holds, before the peer's own info has been fetched.
	 */
	fun captureSticker() {
		val peer = session.roomInfo?.otherUserINfo?.userInfo ?: return
		if (!peer.isValid) {
			return
		}
		activity.lifecycleScope.launch {
			val selfHeadIcon = PluginManager.getApi(ProfileApi::class.java).getUserInfo().headIcon
			roomPresenter.binding.userIcon.setImageBitmap(
					ImGroupAvatarCreator.createP2pRoomAvatar(activity, selfHeadIcon, peer.headIcon)
			)
		}
	}

	/**
	 * 1v1 sidebar: once the peer bar and the IM panel are laid out, fills the peer bar from the room
	 * info's peer unless the fetched peer info is there already.
	 */
	fun showSidebar(roomInfo: RoomInfo) {
		if (!roomInfo.isSingleRoom() || roomPresenter.peerInfoLoaded) {
			return
		}
		val peer = roomInfo.otherUserINfo?.userInfo ?: return
		if (peer.isValid && peer.userStatus != 2) {
			roomPresenter.updateUserInfo(peer)
		}
	}

	/** The intro changed in the game: the peer's info is fetched again. */
	fun refresh() {
		roomPresenter.initPeerInfo()
	}
}
