/*
 * Decides whether a one-key phone login may start. It first asks LoginCenter for the registration
 * limit, and starts account-service authorization only when registering is allowed; otherwise it
 * ends the fragment's loading state and shows any refusal text.
 */
package account.login

import app.account.douyinauth.AccountApiHolder
import app.account.douyinauth.PhoneOneKeyLoginCallback
import app.hybrid.monitor.util.CommonUtils
import app.ui.room.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PhoneOneKeyLoginCoroutine(private val fragment: PhoneOneKeyLoginFragment) {

    suspend fun onPhoneOneKeyLoginClick() {
        val queryRegisterLimit = LoginCenter.queryRegisterLimit()
        if (queryRegisterLimit.canRegister()) {
            // Authorization starts on the main dispatcher, and its outcome reaches the fragment
            // through OneKeyAuthCallback.
            withContext(Dispatchers.Main) {
                val oneKeyAuthCallback = OneKeyAuthCallback(fragment)
                AccountApiHolder.getAccountService()
                    .authorize(
                        PhoneOneKeyLoginCallback(
                            oneKeyAuthCallback,
                            CommonUtils.getAppContext()
                        )
                    )
            }
        } else {
            fragment.stopLoading()
            queryRegisterLimit.forbiddenTips?.let {
                ToastUtils.showShort(CommonUtils.getAppContext(), it)
            }
        }
    }
}
