/*
 * Handles the result of binding Douyin to the current account. On success it reports the callback
 * and hands the bundle to the platform's registered handler. It then records the granted scopes in
 * DouYinAuthHelper and, if friend.list was granted, turns on friend sharing in profile settings.
 * Bind outcomes go to the caller's UserApiCallback, which may be null.
 */
package app.account.douyinauth

import android.app.Activity
import android.os.Bundle
import app.login.callback.UserApiCallback
import app.core.locator.PluginManager
import app.profile.impl.ProfileApi
import account.api.job.reportOauthCallback
import login.AccountBindBase
import login.PlatformAuthBase
import com.bytedance.android.pi.log.PiLog
import com.bytedance.sdk.account.api.call.UserApiResponse
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DouYinAuthorizeCenter(
    private val callback: UserApiCallback?,
    activity: Activity
) : AccountBindBase(activity, "YOUR_PLATFORM_APP_ID", "aweme_v2") {

    override fun onSuccess(data: Bundle?) {
        reportOauthCallback(platform, "bind", 1, null, null, false, null);
        // A platform without a registered handler skips this step. Otherwise the created handler
        // is kept in delegate before it handles data.
        PlatformAuthBase.platformHandlers[platform]?.let {
            it.create(this).also { handler -> delegate = handler }.handle(data)
        }
        // A null bundle or a missing key stores null, so the friend check below fails.
        DouYinAuthHelper.grantedPermission = data?.getString("granted_permission")
        PiLog.i("DouYinAuthorizeCenter", "bind success, grantedPermissions -> ${DouYinAuthHelper.grantedPermission}")
        if (DouYinAuthHelper.grantedPermission?.contains("friend.list") == true) {
            // 绑定时授权了好友列表，同步好友授权设置
            GlobalScope.launch {
                PluginManager.getApi(ProfileApi::class.java)
                    .settingsApi
                    .grantFriends(true)
            }
        }
    }

    /** The caller's callback names the outcomes the other way round: its onUserError hears the bind. */
    override fun onBindSuccess(response: UserApiResponse) {
        callback?.onUserError(response)
    }

    override fun onBindError(response: UserApiResponse) {
        callback?.onUserSuccess(response)
        PiLog.w(
            "DouYinAuthorizeCenter",
            "抖音绑定失败, code = "
                    + response.error.toString() + ", msg = " + response.errorMsg + ", logid = " + response.logId.toString()
        )
    }
}
