/*
 * Tracks one current room session and keeps it entered only while its video plays or the RTC room
 * is open. enter() checks shouldEnterRoom, stores the session, bumps its ref counter, attaches
 * videoListener as the video UI and installs a kick-out handler that calls exit(). Once playback
 * starts, the listener collects media state and exits when playing stops and shouldEnterRoom no
 * longer holds. exit() clears currentSession before calling RoomSessionManager.exitRoom, so a
 * second call returns at once.
 */
package app.room.data

import android.app.Activity
import app.core.locator.PluginManager
import app.im.RoomService
import app.room.data.RoomSessionManager.RoomSession
import app.room.media.CoroutineScopeHolder
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.room.room.KickOutHandler
import kotlinx.coroutines.launch

object PhantomRoom {
    var currentSession: RoomSession? = null

    var kickOutHandler: KickOutHandler? = null

    internal val videoListener = object : CoroutineScopeHolder() {
        override fun startPlayback() {
            PiLog.i("Room@Pi", "PhantomRoom.videoUI\$onStart: ")
            // Each startPlayback launches a new collector in the holder's scope, bound to the
            // session read at launch.
            getScope().launch {
                val session = currentSession
                if (null == session) {
                    return@launch
                }

                // leave the room once the video is no longer playing and nothing else keeps us in it
                session.mediaManager.mediaStateView.collect {
                    if (it.playState != 2) {
                        // currentSession is read again because exit() may already have cleared it.
                        if (null != currentSession && !shouldEnterRoom(currentSession!!)) {
                            exit()
                        }
                    }
                }
            }
        }

        override fun stopPlayback() {
            PiLog.i("Room@Pi", "PhantomRoom.videoUI\$onStop: ")
        }
    }

    fun enter(activity: Activity, session: RoomSession) {
        PiLog.i("Room@Pi", "PhantomRoom.enter: activity.isFinishing = ${activity.isFinishing}")

        // A finishing activity never enters, so no state changes.
        if (activity.isFinishing) return

        if (shouldEnterRoom(session)) {
            currentSession = session
            session.refCounter++
            PiLog.i("Room@Pi", "RoomSessionManager.enterRoom: enter room with session, enterRoomParam = ${session.enterRoomParam}")
            session.mediaManager.videoUi = videoListener
            kickOutHandler = KickOutHandler(session) {
                exit()
            }
        }
    }

    fun exit() {
        val session = currentSession ?: return
        PiLog.i("Room@Pi", "PhantomRoom.exit: ")
        currentSession = null
        RoomSessionManager.exitRoom(session)
        val mediaManager = session.mediaManager
        // only detach the video UI if it is still ours
        if (videoListener == mediaManager.videoUi) {
            mediaManager.videoUi = null
        }
        kickOutHandler?.release()
    }

    fun shouldEnterRoom(session: RoomSession): Boolean {
        // Room info must exist, carry error code 0, and have a visibility status outside the enter
        // parameters' forbidden list.
        val checkedRoomInfo = session.roomInfo?.takeIf { it.errorCode == 0 && it.metaInfo.visibilityStatus !in session.enterRoomParam.forbiddenVStatuses }
        if (null == checkedRoomInfo) {
            PiLog.i("Room@Pi", "PhantomRoom.shouldEnterRoom: getCheckedRoomInfo() => null")
            return false
        }

        val playingVideo = session.mediaManager.mediaStateView.value.playState == 2
        PiLog.i("Room@Pi", "PhantomRoom.shouldEnterRoom: playingVideo = $playingVideo")

        // A playing video is enough; otherwise the answer is whether the RTC room is open.
        if (playingVideo) return true

        val isInRTCRoom = PluginManager.getApi(RoomService::class.java).isRoomOpen()
        PiLog.i("Room@Pi", "PhantomRoom.shouldEnterRoom: isInRTCRoom = $isInRTCRoom")

        return isInRTCRoom
    }
}
