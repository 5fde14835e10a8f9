/*
 * Countdown whose 50 ms ticks do nothing; when it finishes, it dismisses its owning controller.
 */
package banner.window

import android.os.CountDownTimer

internal class DismissTimer(
    private val owner: BannerController,
    millisInFuture: Long
) :
    CountDownTimer(millisInFuture, 50L) {

    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        owner.dismiss()
    }


}
