/*
 * Handles a SafeVerifyResponse for PhoneBindPresenter2. On success it keeps the ticket and, if the
 * response is marked safe, moves the view straight to step 2 for a new number. An error, or an
 * unsafe result, falls back to sending a type-28 code to the stored mobile.
 */
package app.account.bindphone

import com.bytedance.android.pi.log.PiLog
import com.bytedance.sdk.account.api.call.BaseApiResponse
import com.bytedance.sdk.account.api.callback.SafeVerifyCallback
import com.bytedance.sdk.account.api.response.SafeVerifyResponse

internal class ChangeBindPhoneVerifyCallback(private val presenter: PhoneBindPresenter2, private val mobile: String?) : SafeVerifyCallback() {
  override fun onError(response: BaseApiResponse, errorCode: Int) {
    response as SafeVerifyResponse
    PiLog.e("ChangeBindPhonePresenter", "error = $errorCode, message = ${response.errorMsg}")
    // sendVerifyCode returns without sending unless mobile has exactly 11 characters.
    presenter.sendVerifyCode(mobile, 28)
  }

  override fun onSuccess(response: BaseApiResponse) {
    response as SafeVerifyResponse
    presenter.ticket = response.ticket
    if (response.safe) {
      presenter.bindPhoneView.step = 2
      presenter.bindPhoneView.showNewPhoneStep()
    } else {
      presenter.sendVerifyCode(mobile, 28)
    }
  }
}
