/*
 * Handles a room-share deep link. handle defers to openRoomPage in the activity's lifecycle scope,
 * and onSchemeStarted logs a share-return event keyed by room_id. onSchemeResumed shows the
 * apply-friend bar for the base handler's userInfo, using the party description when click_source
 * is book_activity_button and the room description otherwise.
 */
package app.scheme.handler

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import app.account.login.LoginService
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.identity.api.RoomService
import app.share.monitor.ShareType
import app.ui.base.BaseActivity
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.ss.android.common.lib.AppLogNewUtils
import kotlinx.coroutines.launch
import org.json.JSONObject

class RoomSchemeHandler : BaseSchemeHandler(PluginManager.getApi(RoomService::class.java).roomPkgName) {

	companion object {
		private var lastHandleTime: Long = 0
	}

	/**
	 * The time the last room scheme was handled, kept in the companion so that it is shared by
	 * every handler instance (each scheme gets a new handler).
	 */
	var lastHandleTime: Long
		get() = RoomSchemeHandler.lastHandleTime
		set(value) {
			RoomSchemeHandler.lastHandleTime = value
		}

	override fun handle(activity: BaseActivity, uri: Uri, data: JSONObject) {
		super.handle(activity, uri, data)
		activity.lifecycleScope.launch {
			// The launch is tied to the activity's lifecycle scope, so it is cancelled if the
			// activity is destroyed first.
			this@RoomSchemeHandler.openRoomPage(data, activity)
		}
	}

	override fun onSchemeResumed(targetActivity: BaseActivity, uri: Uri, data: JSONObject) {
		val callbackDesc = if (data.optString("click_source") == "book_activity_button") {
			R.string.scheme_callback_share_party_desc
		} else {
			R.string.scheme_callback_share_room_desc
		}
		// With no userInfo cached by the base handler, no bar is shown; unlike the profile
		// handler, nothing is fetched here.
		userInfo?.let {
			checkShowApplyFriendBar(targetActivity, it, callbackDesc)
		}
	}

	override fun onSchemeStarted(activity: BaseActivity, uri: Uri, data: JSONObject) {
		activity.lifecycleScope.launch {
			val shareType = ShareType.ROOM
			// optLong returns 0 when room_id is absent or not numeric, so such links log the share
			// id "0".
			val shareId = data.optLong("room_id").toString()
			val trackId = data.optString("td")
			val source = data.optString("source")
			val params = JSONObject()
			CommonUtils.putJsonValue(params, "pi_share_type", shareType.type)
			CommonUtils.putJsonValue(params, "pi_share_id", shareId)
			CommonUtils.putJsonValue(params, "pi_share_track_id", trackId)
			CommonUtils.putJsonValue(params, "source", source)
			CommonUtils.putJsonValue(params, "pi_user_is_login", if (PluginManager.getApi(LoginService::class.java).isLogin()) 1 else 0)
			AppLogNewUtils.onEventV3("pi_share_user_back_success", params)
			PiLog.d("ShareMonitor", "pi_share_user_back_success -> $params")
		}
	}
}
