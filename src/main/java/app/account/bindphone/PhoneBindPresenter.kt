/*
 * Runs the bind itself. createView builds a BindPhoneInputView tied to this presenter. bindPhone
 * checks the number and code locally, cancels the countdown, shows a loading message and calls
 * bindMobileNoPassword. On success it marks bindSuccess and closes the activity; on error it only
 * hides the loading and toasts the message.
 */
package app.account.bindphone

import android.text.TextUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.account.bind.PhoneBindActivity
import app.account.douyinauth.AccountApiHolder
import app.account.douyinauth.PhoneBindCallback
import app.login.callback.CodeCallback
import app.ui.room.ToastUtils
import passport.api.params.BindParams

class PhoneBindPresenter(activity: PhoneBindActivity) : BasePhoneBindPresenter(activity) {

    /**
     * Assigned only in createView; reading it before that throws, because it is lateinit.
     */
    lateinit var bindPhoneView: BindPhoneInputView

    override fun createView(): VerifyCodeView {
        bindPhoneView = BindPhoneInputView(this)
        return bindPhoneView
    }

    fun bindPhone(mobile: String, code: String) {
        // Only the length is checked. An 11-character mobile passes; anything else returns
        // silently with no message.
        val regexMobile = if ((mobile.isEmpty()) || (mobile.length != 11)) false else true
        if (!regexMobile) {
            return
        }
        // The code must be exactly four digits: "0427" passes, while "427" or "04a7" return
        // silently.
        val matchVerifyCodeFormat = if (TextUtils.isEmpty(code)
            || !Regex("^\\d{4}$").matches(code)
        ) {
            false
        } else {
            true
        }
        if (!matchVerifyCodeFormat) {
            return
        }
        countdown?.cancel()

        showMessage(R.string.bind_phone_loading_tips)

        val codeCallback = object : CodeCallback {
            override fun onSuccess(data: BindParams?) {
                hideLoading()
                // Set before finishWithResult so the result extra reports true.
                bindSuccess = true
                finishWithResult()
            }

            // The activity stays open, so the user can retry; with a null error, no toast appears.
            override fun onError(code: String?, error: String?) {
                hideLoading()
                if (error != null) {
                    ToastUtils.showShort(activity, error)
                }
            }
        }

        AccountApiHolder.accountApi.bindMobileNoPassword(mobile,
            code,
            null,
            0,
            PhoneBindCallback(codeCallback))
    }
}
