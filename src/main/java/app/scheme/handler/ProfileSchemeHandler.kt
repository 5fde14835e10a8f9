/*
 * Handles a profile-share deep link. handle decrypts the base handler's shareKey into a user id,
 * opens that user's profile on the main thread, may send a friend request, and logs a share-return
 * event. A companion timestamp is shared by all instances, so handle drops any call that arrives
 * within 1000 ms of the last accepted one. onSchemeStarted logs the same event from the raw
 * share_key field. onSchemeResumed shows the apply-friend bar, and it loads the user from
 * RelationManager when the base handler holds no userInfo.
 */
package app.scheme.handler

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.friend.relation.RelationManager
import app.hybrid.monitor.util.CommonUtils
import app.profile.impl.ProfileApi
import app.share.monitor.ShareType
import app.share.token.ShareTokenService
import app.ui.base.BaseActivity
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.ss.android.common.lib.AppLogNewUtils
import home.net.HomeFriendRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ProfileSchemeHandler : BaseSchemeHandler(PluginManager.getApi(ProfileApi::class.java).getUserInfoActivityName()) {

	companion object {
		/**
		 * Milliseconds of the last handle call that passed the throttle; starting at 0 means the
		 * first call always passes.
		 */
		private var lastHandleTime: Long = 0
	}

	override fun handle(activity: BaseActivity, uri: Uri, data: JSONObject) {
		super.handle(activity, uri, data)
		activity.lifecycleScope.launch {
			val handleInterval = System.currentTimeMillis() - lastHandleTime
			// For example, a call at t=5000 after one accepted at t=4400 gives 600, so it is
			// dropped without moving the timestamp.
			if (handleInterval < 1000) {
				PiLog.w("DeepLinkManager", "ProfileSchemeHandler.openProfilePage handleInterval = $handleInterval < 1000")
				return@launch
			}
			// The timestamp is set before decryption, so a link whose token fails to decrypt still
			// blocks the next call for a second.
			lastHandleTime = System.currentTimeMillis()

			// A null decryption result or a missing shareUid ends the coroutine before any page
			// opens or any event is logged.
			val shareTokenUid = ShareTokenService.decryptShareToken(shareKey)?.shareUid ?: return@launch

			withContext(Dispatchers.Main) {
				PluginManager.getApi(ProfileApi::class.java).startUserInfoActivity(activity, shareTokenUid.toLong())
			}

			// A friend request goes out only when the getSessionTimeout value differs from the
			// shared uid and click_source is add_friend_button.
			if (PluginManager.getApi(LoginService::class.java).getSessionTimeout() != shareTokenUid.toLong()) {
				// Quick friend request when the link came from the "add friend" button
				if (data.optString("click_source") == "add_friend_button") {
					val success = try {
						// A response with code 0 counts as success, and a null response yields
						// null.
						HomeFriendRequest.applyFriendRequest(shareTokenUid.toLong(), "")?.let { it.code == 0 }
					} catch (e: Exception) {
						PiLog.e("ProfileSchemeHandler", "apply friend failed, $e")
					}
					PiLog.e("ProfileSchemeHandler", "apply friend success = $success, targetUid = ${shareTokenUid.toLong()}")
				}
			}

			val shareType = ShareType.USER
			val shareId = shareTokenUid.toLong().toString()
			val trackId = data.optString("td")
			val source = data.optString("source")
			val params = JSONObject()
			CommonUtils.putJsonValue(params, "pi_share_type", shareType.type)
			CommonUtils.putJsonValue(params, "pi_share_id", shareId)
			CommonUtils.putJsonValue(params, "pi_share_track_id", trackId)
			CommonUtils.putJsonValue(params, "source", source)
			// Login state is read at logging time, after the profile page has been started.
			CommonUtils.putJsonValue(params, "pi_user_is_login", if (PluginManager.getApi(LoginService::class.java).isLogin()) 1 else 0)
			AppLogNewUtils.onEventV3("pi_share_user_back_success", params)
			PiLog.d("ShareMonitor", "pi_share_user_back_success -> $params")
		}
	}

	override fun onSchemeResumed(targetActivity: BaseActivity, uri: Uri, data: JSONObject) {
		val currentUserInfo = userInfo
		// Without cached userInfo, the token is decrypted again and the user is looked up by its
		// uid field rather than shareUid; a failed decryption shows no bar.
		if (currentUserInfo == null) {
			targetActivity.lifecycleScope.launch {
				ShareTokenService.decryptShareToken(shareKey)?.let {
					checkShowApplyFriendBar(targetActivity, RelationManager.getUserInfo(it.uid), R.string.scheme_callback_share_profile_desc)
				}
			}
		} else {
			checkShowApplyFriendBar(targetActivity, currentUserInfo, R.string.scheme_callback_share_profile_desc)
		}
	}

	override fun onSchemeStarted(activity: BaseActivity, uri: Uri, data: JSONObject) {
		activity.lifecycleScope.launch {
			val shareId = data.optString("share_key")
			// Decrypts share_key straight from the link data rather than the base handler's
			// shareKey, and this path has no 1000 ms throttle.
			val shareUid = ShareTokenService.decryptShareToken(shareId)?.shareUid?.toLong() ?: return@launch
			val shareType = ShareType.USER
			val sharedUserId = shareUid.toString()
			val trackId = data.optString("td")
			val source = data.optString("source")
			val params = JSONObject()
			CommonUtils.putJsonValue(params, "pi_share_type", shareType.type)
			CommonUtils.putJsonValue(params, "pi_share_id", sharedUserId)
			CommonUtils.putJsonValue(params, "pi_share_track_id", trackId)
			CommonUtils.putJsonValue(params, "source", source)
			CommonUtils.putJsonValue(params, "pi_user_is_login", if (PluginManager.getApi(LoginService::class.java).isLogin()) 1 else 0)
			AppLogNewUtils.onEventV3("pi_share_user_back_success", params)
			PiLog.d("ShareMonitor", "pi_share_user_back_success -> $params")
		}
	}
}
