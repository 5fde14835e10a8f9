/*
 * Handles the send-code response for the bind screen. An error becomes a toast. Success switches
 * the BindPhoneInputView from the phone page to the code page and starts the countdown.
 */
package app.account.bindphone

import android.view.View
import com.bytedance.android.pi.R
import app.login.callback.ResponseCallback
import app.account.login.LoginInfo
import app.ui.room.ToastUtils
import passport.api.params.RequestParams

class SendCodeListener(val presenter: PhoneBindPresenter, val mobile: String) :
    ResponseCallback {

    override fun onError(errorResponse: LoginInfo) {
        // The message sits in refreshToken because MobileLoginCallback stores errorMsg there. A
        // null or empty value falls back to the generic failure string.
        val error = errorResponse.refreshToken
        if (error.isNullOrEmpty()) {
            ToastUtils.showShort(
                presenter.activity, presenter.activity.getString(R.string.login_send_verify_code_failed)
            )
        } else {
            ToastUtils.showShort(presenter.activity, error)
        }
    }

    override fun onSuccess(data: RequestParams) {
        val view = presenter.bindPhoneView
        view.inputPhoneVB.root.visibility = View.GONE
        view.inputCodeVB.root.visibility = View.VISIBLE
        view.inputCodeVB.tipsText.text = view.presenter.activity.getString(
            R.string.login_input_verify_code_tips, mobile
        )
        view.inputCodeVB.codeInput.requestFocus()
        // data's pageSize becomes the countdown duration inside sendVerifyCode.
        view.presenter.sendVerifyCode(data)
    }
}
