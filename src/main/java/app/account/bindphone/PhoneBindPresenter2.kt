/*
 * Drives ChangeBindPhoneInput through numbered steps and sends verification codes for rebinding.
 * createView must run first, since it sets the lateinit bindPhoneView that every callback reads.
 * The ticket field is filled by the verify and validate callbacks. Once set, it switches sendCode2
 * to the overload that carries it.
 */
package app.account.bindphone

import app.account.douyinauth.AccountApiHolder
import app.account.douyinauth.PhoneRebindCodeCallback
import app.account.login.LoginInfo
import app.login.callback.ResponseCallback
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.account.bind.PhoneBindActivity
import passport.api.params.RequestParams

class PhoneBindPresenter2(activity: PhoneBindActivity) : BasePhoneBindPresenter(activity) {
  lateinit var bindPhoneView: ChangeBindPhoneInput

  var ticket: String? = null

  override fun createView(): VerifyCodeView {
    bindPhoneView = ChangeBindPhoneInput(this)
    return bindPhoneView
  }

  /**
   * Returns silently unless mobile is non-null and exactly 11 characters long, since a null mobile
   * gives a null length that is also not 11.
   */
  fun sendVerifyCode(mobile: String?, verifyCodeType: Int) {
    if (mobile?.length != 11) {
      return
    }
    countdownDuration = System.currentTimeMillis()
    val mobileSendCodeCallback = object : ResponseCallback {
      override fun onSuccess(data: RequestParams) {
        // Only steps 0 and 2 advance, to 1 and 3 respectively; any other step keeps its value
        // before the code view is shown.
        when (bindPhoneView.step) {
          0 -> bindPhoneView.step = 1
          2 -> bindPhoneView.step = 3
        }
        bindPhoneView.showCodeStep()
        bindPhoneView.inputCodeVB.tipsText.text = activity.getString(R.string.login_input_verify_code_tips, mobile)
        // Clears any previously typed code so old digits are not submitted for the new code.
        bindPhoneView.inputCodeVB.codeInput.setText("")

        sendVerifyCode(data)
      }

      override fun onError(errorResponse: LoginInfo) {
        // The error text is read from refreshToken; when it is null or empty a generic send-failed
        // string is shown instead.
        errorResponse.refreshToken.let {
          if (it.isNullOrEmpty()) {
            ToastUtils.showShort(activity, activity.getString(R.string.login_send_verify_code_failed))

          } else {
            ToastUtils.showShort(activity, it)
          }
        }
      }
    }

    when {
      // Without a ticket the short overload is used; with one, the ticket is passed together with
      // fixed extra arguments.
      ticket.isNullOrEmpty() -> AccountApiHolder.accountApi.sendCode2(mobile, verifyCodeType, PhoneRebindCodeCallback(mobileSendCodeCallback))
      else -> AccountApiHolder.accountApi.sendCode2(mobile, verifyCodeType, 0, ticket, -1, 0, PhoneRebindCodeCallback(mobileSendCodeCallback))
    }
  }
}
