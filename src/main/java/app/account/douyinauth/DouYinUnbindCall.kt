/*
 * Receives the response of a Douyin unbind request. On success it asks the account SDK to refresh
 * user info, runs the success action and turns off friend sharing in profile settings. On failure
 * it passes the error code and message to the failure action and logs them.
 */
package app.account.douyinauth

import android.app.Activity
import app.core.locator.PluginManager
import app.profile.impl.ProfileApi
import account.api.job.AccountSdkProvider
import com.bytedance.android.pi.log.PiLog
import com.bytedance.sdk.account.api.call.AbsApiCall
import com.bytedance.sdk.account.api.call.BaseApiResponse
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DouYinUnbindCall(
    private val activity: Activity,
    private val onSuccessAction: (() -> Unit)?,
    private val onFailureAction: ((code: Int, msg: String) -> Unit)?,
) : AbsApiCall<BaseApiResponse>() {

    override fun onResponse(response: BaseApiResponse) {
        if (response.success) {
            // The refresh is requested before the success action runs. Either action may be null
            // and is then skipped.
            AccountSdkProvider.provide(activity).tryUpdateUserInfo("normal")
            onSuccessAction?.invoke()
            GlobalScope.launch {
                PluginManager.getApi(ProfileApi::class.java).settingsApi.grantFriends(false)
            }
        } else {
            onFailureAction?.invoke(response.error, response.errorMsg)
            PiLog.w(
                "DouYinAuthorizeCenter",
                "抖音解绑失败，code = " + response.error.toString() + ", msg = " + response.errorMsg + ", logid = " + response.logId.toString()
            )
        }
    }
}
