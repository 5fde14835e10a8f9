/*
 * Handles a play-video request from the game by parsing the JSON into PlayVideoRequest. Play
 * errors go to handlePlayVideo. Otherwise the room's media state and the member or room type
 * decide between showing a toast and hiding the video. UI work runs immediately on the main
 * looper, or is posted to the main handler as a runnable from other threads. Parse or runtime
 * failures become a 400 response carrying the exception message.
 */
package app.room.game.bridge

import android.os.Looper
import app.download.progress.GsonConverter
import app.hybrid.monitor.util.CommonUtils
import app.pi.util.MainHandlerHolder
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.pi.android.unity.bridge.BridgeResponse

class PlayVideoCallback(val gameActions: GameActionCallbacks) {

    suspend fun invoke(params: String): BridgeResponse {
        PiLog.i(
            "Room@Pi",
            "GameActionCallbacks.handlePlayVideo: param = $params"
        )
        return try {
            val request = GsonConverter.fromJson(
                params,
                PlayVideoRequest::class.java
            )

            val response = if (request.playError) {
                gameActions.handlePlayVideo(request)
                BridgeResponse.SUCCESS
            } else {
                /// 播放权限
                val mediaState = gameActions.roomPresenter.session.mediaManager.mediaStateView
                    .value.playState
                // Play states 1 and 2 count as an active video command; for example, state 0 makes
                // hasVideoCmd false, so a user without manage rights sees the no-activity toast.
                val hasVideoCmd = mediaState == 2 || mediaState == 1
                val roomInfo = gameActions.roomPresenter.session.roomInfo
                // Member types 3 and 4 and room types 1 and 2 may control playback
                val canIManage = roomInfo != null
                        && ((roomInfo.myMemberType == 4
                        || roomInfo.myMemberType == 3)
                        || roomInfo.metaInfo.roomType == 1
                        || roomInfo.metaInfo.roomType == 2)
                // With neither an active video nor manage rights, the user is told nothing is
                // playing; off the main thread the toast is posted instead of shown.
                if (!hasVideoCmd && !canIManage) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        ToastUtils.showResource(
                            CommonUtils.getAppContext(),
                            R.string.room_main_msg_no_activity_now
                        )
                    } else {
                        MainHandlerHolder.mainHandler.post(NoActivityToastRunnable())
                    }
                } else if (hasVideoCmd) {
                    // The type is matched by exact string, and "half" hides the video through the
                    // media manager with the video presenter's UI listener.
                    if (request.type == "half") {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            gameActions.roomPresenter.videoPresenter.mediaManager.hideVideo(
                                gameActions.roomPresenter.videoPresenter.videoUiListener
                            )
                        } else {
                            MainHandlerHolder.mainHandler.post(VideoPresenterRunnable(gameActions))
                        }
                    } else if (request.type == "full") {
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            gameActions.roomPresenter.videoPresenter
                        } else {
                            MainHandlerHolder.mainHandler.post(GamePresenterRunnable(gameActions))
                        }
                    } else {
                        return BridgeResponse(400, "Unknown type [${request.type}]")
                    }
                } else {
                    PiLog.w(
                        "Room@Pi",
                        "GameActionCallbacks.handlePlayVideo: !hasVideo && canIManage, should not reach here!"
                    )
                }
                BridgeResponse.SUCCESS
            }
            // This explicit return leaves invoke from the try block, so the try expression's value
            // is used only when the catch branch runs.
            return response
        } catch (e: Exception) {
            PiLog.e("Room@Pi", "GameActionCallbacks.handlePlayVideo: failed", e)
            // A null exception message becomes an empty string, so the error response always
            // carries a message.
            BridgeResponse(400, e.message ?: "")
        }
    }
}
