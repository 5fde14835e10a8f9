package app.im.presenter

import android.os.CountDownTimer
import app.chat.data.GameUserTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Fires once, three seconds after start. With the interval equal to the total, onTick does no
 * work.
 */
class RoomTimeoutTimer(private val presenter: GameRtcService) : CountDownTimer(3000, 3000) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        // Does nothing if the room was left before the timeout.
        if (presenter.inRoom) {
            presenter.toggleMikePanel(false, true)
            GlobalScope.launch {
                leaveRtcResultCoroutine(GameUserTracker.currentRoomId, 100021)
            }
            presenter.rtcMikeController.setMikeActive(false)
        }
    }
}
