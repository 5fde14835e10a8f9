/*
 * Shared base for the phone-binding screen's presenters. It holds the activity and a lateinit
 * verify-code view, which must be set before handleBack runs or a countdown tick arrives. One
 * reusable VerifyCodeCountDown sends its ticks to view.showCountDown. finishWithResult ends the
 * screen and passes the bindSuccess flag back in the result.
 */
package app.account.bindphone

import android.app.Activity
import android.content.Intent
import android.view.WindowManager
import com.bytedance.android.pi.account.bind.PhoneBindActivity
import account.login.VerifyCodeCountDown
import app.hybrid.monitor.util.CommonUtils
import passport.api.params.RequestParams

abstract class BasePhoneBindPresenter(val activity: PhoneBindActivity) {

    lateinit var view: VerifyCodeView

    /**
     * Null until the first sendVerifyCode, which creates it; later sends reuse it. That is why the
     * cancel calls use ?.
     */
    var countdown: VerifyCodeCountDown? = null

    /**
     * Passed as the timer's startTime on every send. This class never changes it from 0.
     */
    var countdownDuration: Long = 0

    /**
     * Only PhoneBindPresenter's success callback sets this; it is read when the result Intent is
     * built.
     */
    var bindSuccess = false

    abstract fun createView(): VerifyCodeView

    // Goes back to the phone input step if the view handles it, otherwise finishes
    fun handleBack() {
        if (view.showPhoneInput()) {
            // Stops the ticks so view.showCountDown is not called while the phone input page is
            // shown.
            countdown?.cancel()
        } else {
            finishWithResult()
        }
    }

    fun finishWithResult() {
        val intent = Intent()
        intent.putExtra("bind_phone_success", bindSuccess)
        // The result code is RESULT_OK even on back or failure, so callers must read the
        // bind_phone_success extra to learn the outcome.
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    fun setSoftInputAdjust(adjust: Boolean) {
        if (adjust) {
            activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        } else {
            activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
    }

    fun sendVerifyCode(sendCodeQueryObj: RequestParams) {
        val tickListener = object : VerifyCodeCountDown.TickListener {
            override fun onTick(startTime: Long) {
                view.showCountDown(startTime)
            }
        }
        val countdown = this.countdown
        // The first send builds the timer. Later sends cancel the running timer, reset its start
        // time and its duration (the request's pageSize), then restart it with updateRemaining.
        if (countdown == null) {
            val timer = VerifyCodeCountDown(
                countdownDuration, sendCodeQueryObj.pageSize, tickListener
            )
            this.countdown = timer
            timer.updateRemaining()
        } else {
            val time = countdownDuration
            val duration = sendCodeQueryObj.pageSize
            countdown.cancel()
            countdown.startTime = time
            countdown.duration = duration
            countdown.updateRemaining()
        }
    }

    fun showMessage(msgId: Int) {
        // Shows msgId's text as a loading indicator and does nothing once the activity is
        // finishing.
        if (!activity.isFinishing) {
            val msg = activity.getString(msgId)
            CommonUtils.startLoading(activity, msg)
        }
    }

    fun hideLoading() {
        if (!activity.isFinishing) {
            activity.stopLoading()
        }
    }
}
