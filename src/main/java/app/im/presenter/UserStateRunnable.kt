package app.im.presenter

import app.chat.data.RtcMemberList
import app.im.event.IMLog
import kotlin.jvm.internal.Ref

/**
 * Shows on the main thread who speaks, for a volume report that came on another thread: the same
 * as RtcRoomListener.onVolumeIndication does on the main thread.
 */
class UserStateRunnable(
    private val service: GroupQuickMikePresenter,
    private val isSpeaking: Ref.BooleanRef,
    private val speakingMap: Map<Long, Boolean>
) : Runnable {
    override fun run() {
        if (RtcMemberList.isCurrentRoom(service.panelUid)) {
            service.micPanel?.setSpeaking(service.panelUid, isSpeaking.element)
            IMLog.logInfo("GameRtcService", "map:" + speakingMap + " userId:" + service.panelUid)
        }
    }
}
