/*
 * One-shot three-second timer: the interval equals the duration, so onTick does no work. On finish
 * it hides the mike panel, launches a leave-result report for the current room, and marks the
 * status view inactive.
 */
package app.im.presenter

import android.os.CountDownTimer
import app.chat.data.GameUserTracker
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RoomTimeoutTimer(private val presenter: GroupQuickMikePresenter) : CountDownTimer(3000, 3000) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        // Does nothing unless the join set up the RTC panel.
        if (presenter.joined) {
            presenter.toggleMikePanel(false, true)
            // The report runs in GlobalScope, so it is not cancelled with the presenter.
            GlobalScope.launch {
                leaveRtcResultCoroutine(GameUserTracker.currentRoomId, 100021)
            }
            presenter.statusView.active = false
        }
    }
}
