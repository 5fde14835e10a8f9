/*
 * Handles a ValidateCodeResponse for PhoneBindPresenter2. Both outcomes hide loading first. An
 * error toasts the server's message and leaves the step unchanged, while success moves the view to
 * step 2 to enter a new number.
 */
package app.account.bindphone

import account.mobile.call.ValidateCodeCall
import app.ui.room.ToastUtils
import com.bytedance.sdk.account.api.call.BaseApiResponse
import com.bytedance.sdk.account.api.call.ValidateCodeResponse

internal class ValidateCodeCallback(private val presenter: PhoneBindPresenter2) : ValidateCodeCall() {
  override fun onError(baseApiResponse: ValidateCodeResponse, errorCode: Int) {
    baseApiResponse as ValidateCodeResponse
    presenter.hideLoading()
    ToastUtils.showShort(presenter.activity, baseApiResponse.errorMsg)
  }

  override fun onSuccess(baseApiResponse: ValidateCodeResponse) {
    baseApiResponse as ValidateCodeResponse
    presenter.hideLoading()
    // Storing the ticket makes the next sendVerifyCode call use the ticketed sendCode2 overload.
    presenter.ticket = baseApiResponse.ticket

    presenter.bindPhoneView.step = 2
    presenter.bindPhoneView.showNewPhoneStep()
  }
}
