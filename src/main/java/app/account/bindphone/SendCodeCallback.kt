/*
 * Finishes the bind request for PhoneBindPresenter2. Both outcomes hide the loading indicator
 * first. An error shows the server's message as a toast, while success sets bindSuccess before
 * calling finishWithResult.
 */
package app.account.bindphone

import account.mobile.call.LoginParamsCall
import app.ui.room.ToastUtils
import com.bytedance.sdk.account.api.call.MobileApiResponse
import passport.api.params.LoginParams

internal class SendCodeCallback(private val presenter: PhoneBindPresenter2) : LoginParamsCall() {
  override fun onError(response: MobileApiResponse<LoginParams>, errorCode: Int) {
    presenter.hideLoading()
    ToastUtils.showShort(presenter.activity, response.errorMsg)
  }

  override fun onSuccess(response: MobileApiResponse<LoginParams>) {
    presenter.hideLoading()
    presenter.bindSuccess = true
    presenter.finishWithResult()
  }
}
