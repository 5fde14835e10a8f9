/*
 * Builds the authorization request used to link a Douyin account, and answers two checks: whether
 * the current account is already bound, and whether the Douyin auth SDK can run on the device. The
 * provider is looked up once and shared by both property names. grantedPermission is written by
 * the bind and login callbacks after each grant, and the bind callback reads it back.
 */
package app.account.douyinauth

import android.app.Activity
import android.os.Bundle
import app.hybrid.monitor.util.getAppContext
import account.api.job.AccountSdkProvider
import login.registry.AuthorizeParams
import login.registry.ServiceLocator
import login.service.AuthProvider
import settings.core.ServiceLocator as SettingsManager
import com.bytedance.android.pi.account.activity.DouYinEntryActivity
import com.bytedance.android.pi.account.settings.AccountStrategySettings
import com.ss.android.account.BDAccountUserEntity

object DouYinAuthHelper {

    /**
     * Resolved once, when DouYinAuthHelper is first touched; every later call reuses this
     * instance.
     */
    val authService: AuthProvider = ServiceLocator.get(
        AuthProvider::class.java
    )
    /**
     * The same provider, under the name the login screen reaches it by.
     */
    val authApi: AuthProvider
        get() = authService

    // 记录用户授予的权限
    var grantedPermission : String? = null

    fun buildAuthRequest(requireTelNumBind: Boolean, withMobile: Boolean): AuthorizeParams {
        // 基础权限
        val basicScopes = hashSetOf(
            "user_info"
        )
        val requiredScopes = linkedSetOf<String>()
        val optionalScopes = linkedSetOf<String>()
        // "mobile" is required only when withMobile is true. The strategy switch moves friend.list
        // between required and optional. For example, with withMobile false and the switch off,
        // the request holds user_info, no required scopes and optional friend.list.
        if (withMobile) {
            requiredScopes.add("mobile")
        }
        if (SettingsManager.obtain(AccountStrategySettings::class.java).accountStrategyConfigs().enabled) {
            requiredScopes.add("friend.list")
        } else {
            optionalScopes.add("friend.list")
        }
        val args = Bundle()

        // 这里指定一下抖音绑定授权完成后在哪个页面处理返回后的逻辑
        val entryActivityName: String = DouYinEntryActivity::class.java.name

        // Stores requireTelNumBind unchanged.
        args.putBoolean(
            "require_tel_num_bind",
            if (!requireTelNumBind) false else true
        )

        val req = AuthorizeParams()
        req.scopes = basicScopes
        req.optionalScopes = optionalScopes
        req.requiredScopes = requiredScopes
        req.authType = "dy_authorize"
        req.activityName = entryActivityName
        req.extras = args

        return req
    }

    /**
     * True when the SDK user info's OooO0OO holds a non-null value under "aweme_v2". The cast
     * assumes the user info is a BDAccountUserEntity; a null or another type throws.
     */
    fun isDouYinBound(): Boolean {
        return (AccountSdkProvider.provide(getAppContext())
            .userInfo as BDAccountUserEntity)
            .OooO0OO.get("aweme_v2") != null
    }

    /**
     * 抖音鉴权SDK是否可用
     */
    fun isDouYinInstalled(activity: Activity): Boolean {
        return authService.isInstalled(activity)
    }
}
