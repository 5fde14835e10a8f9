/*
 * Handles calls coming from the game side: actionNames lists string action names in the companion
 * object, handlePlayVideo records a requested video URL, and handleUpdateIntro applies an intro
 * change. handlePlayVideo adds the URL to MediaManager's shared requestedUrls collection. When the
 * room's current activity state is 20, it also shows a play-failed toast on the main thread.
 * handleUpdateIntro parses the JSON message. An empty intro starts a delete job and clears the
 * intro through the session callbacks, while any other intro only refreshes the sidebar. Outcomes
 * are reported as BridgeResponse codes.
 */
package app.room.game.bridge

import android.os.Looper
import android.widget.Toast
import app.pi.util.MainHandlerHolder
import app.room.events2.IntroDelFromGameJob
import app.room.media.MediaManager
import app.room.media.PlayFailedToastRunnable
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.network.entity.BasicResponse
import com.bytedance.android.pi.room.room.PiRoomActivity
import com.bytedance.android.pi.room.room.RoomPresenter
import com.bytedance.pi.android.unity.bridge.BridgeResponse
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class GameActionCallbacks(
    internal val activity: PiRoomActivity,
    internal val roomPresenter: RoomPresenter
) {
    companion object {
        /**
         * Exposed through the companion object, so the names can be read without an instance.
         */
        val actionNames = arrayOf(
            "playVideoOnNative",
            "setSceneVideoState",
            "clickOnAvatar",
            "controlBottomBarState",
            "requestScreencast",
            "requestAddEvent",
            "exitGameRoom",
            "joinRTC",
            "leaveRTC",
            "reportRTCStatus",
            "reportRTCBanResult",
            "onConnectionStateChanged",
            "reportSpeakingStatus",
            "updateAvatarIntro",

            "requestJoinStage",      // 请求上麦
            "requestLeaveStage",     // 请求下麦
            "reportPublicRTCStatus",
        )
    }

    /**
     * Created once per instance, at construction, from the same activity.
     */
    internal val unityBridge = GameConnectionPresenter(activity)
    fun handlePlayVideo(request: PlayVideoRequest) {
        val mediaManager = roomPresenter.session.mediaManager
        val roomInfo = mediaManager.session.roomInfo
        val requestedUrls = MediaManager.requestedUrls
        // requestedUrls is shared through MediaManager's companion, so the add is done under its
        // lock, and other threads using that lock see a consistent collection.
        synchronized(requestedUrls) {
            requestedUrls.add(request.url)
        }
        // A missing room info or meta info falls back to 0, so only an explicit state of 20
        // triggers the toast.
        val activityState = roomInfo?.metaInfo?.currentActivityState ?: 0
        if (activityState == 20) {
            // A Toast has to be shown from the main looper; on any other thread,
            // PlayFailedToastRunnable is posted to the main handler instead.
            if (Looper.myLooper() == Looper.getMainLooper())
                Toast.makeText(
                    CommonUtils.getContext(),
                    R.string.room_main_msg_play_video_failed,
                    Toast.LENGTH_SHORT
                ).apply { show() }
            else MainHandlerHolder.mainHandler.post(
                PlayFailedToastRunnable()
            )
        }
    }


    /**
     * Returns 400 with the exception message when msg is not JSON or has no "intro" key (getString
     * throws), 500 when clearing fails, and SUCCESS otherwise.
     */
    suspend fun handleUpdateIntro(msg: String): BridgeResponse {
        try {
            val new = JSONObject(msg).getString("intro")
            if (new.isEmpty()) {
                val session = roomPresenter.session
                // Launched in GlobalScope, detached from the caller, so the response does not wait
                // for the job and the job is not cancelled with the caller.
                GlobalScope.launch {
                    IntroDelFromGameJob(session).execute()
                }
                // Only a BasicResponse whose baseResp code is 0 counts as success; any other
                // result, including a non-BasicResponse, makes the call return 500.
                roomPresenter.session.sessionCallbacks.setIntro("")
                    .takeIf { (it as? BasicResponse)?.baseResp?.code == 0 }
                    ?: return BridgeResponse(500, "failed")
                return BridgeResponse.SUCCESS
            }
            // A non-empty intro is not stored here; only the sidebar is refreshed.
            roomPresenter.sidebarPresenter.refresh()
            return BridgeResponse.SUCCESS
        } catch (e: Exception) {
            PiLog.e("Room@Pi", "GameActionCallbacks.handleUpdateIntro: failed", e)
            return BridgeResponse(400, e.message.orEmpty())
        }
    }

}
