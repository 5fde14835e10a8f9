package app.im.presenter

import android.os.CountDownTimer

/**
 * Started once when the RTC room's mic panel is set up (JoinRoomRunnable): while the room lasts it
 * keeps the chat bar's mic state current, once a second.
 */
class RtcCountDownTimer(private val presenter: GroupQuickMikePresenter) : CountDownTimer(Long.MAX_VALUE, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        presenter.refreshMikeState()
    }

    override fun onFinish() {
        presenter.refreshMikeState()
    }
}
