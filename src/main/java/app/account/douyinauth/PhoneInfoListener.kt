/*
 * Caches the phone info from a successful lookup in AccountApiHolder.mobileCache and logs it.
 * Errors are ignored, so the cache keeps its previous value.
 */
package app.account.douyinauth

import app.login.callback.PairCallback
import com.bytedance.android.pi.log.PiLog

class PhoneInfoListener: PairCallback {
    override fun onSuccess(phoneInfo: String?, detail: String?) {
        AccountApiHolder.mobileCache = phoneInfo
        PiLog.w("PhoneAuthorizeCenter", "Get phone info success, securityPhone = $phoneInfo")
    }

    override fun onError(code: String?, msg: String?) {

    }
}
