/*
 * Exposes the app's login service as a plugin: the provider lazily builds one AccountApi, which
 * answers queries from the account SDK, token helpers and LoginCenter, and starts DouYin
 * authorization, logout, routing and login screens. LoginCenter is the state the methods share:
 * createLoginView stores the container and the chosen login fragment there, showLoginDialog
 * removes that fragment and clears both, and the listener methods add to or remove from its
 * listener map. Login results go through a wrapping LoginCallback that notifies LoginCenter before
 * forwarding to the caller's view.
 */
package com.bytedance.android.pi.account

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.hybrid.monitor.util.CommonUtils
import app.account.login.ActivityHandler
import app.account.login.ActivityHandlerImpl
import app.account.login.ApiProvider
import app.account.login.ApiProviderImpl
import app.account.login.LoginCallback
import app.account.login.LoginMethod
import app.account.login.LoginService
import app.login.callback.ActionListener
import app.login.callback.SuccessListener
import app.login.callback.UserApiCallback
import app.account.douyinauth.AccountApiHolder
import app.account.douyinauth.DouYinAuthHelper
import app.account.douyinauth.DouYinAuthParams
import app.account.douyinauth.DouYinAuthorizeCenter
import app.account.douyinauth.DouYinUnbindCall
import account.login.BindFailedDialog
import account.login.DouyinLoginFragment
import account.login.LoginCenter
import account.login.LogoutApiCall
import account.login.NoOpClickListenerB
import account.login.PhoneOneKeyLoginFragment
import account.login.PrivacyCallbackWrapper
import account.login.UserProtocolGuideDialog
import party.api.PartyUiApi
import app.core.locator.PluginManager
import app.core.locator.PluginProvider
import app.download.PrivateApiManager
import app.cache.CommonSpStore
import app.ui.room.ToastUtils
import account.api.job.AccountApiProvider
import account.api.job.AccountCoreProvider
import account.api.job.AccountSdkProvider
import login.AuthMarker
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.sdk.account.api.IBDAccountCoreApi
import com.bytedance.sdk.account.api.call.UserApiResponse
import com.ss.android.account.AccountSdkHolder
import com.ss.android.account.BDAccountUserEntity
import account.token.TokenHeaderUtil
import app.router.route.Route
import app.router.route.RouteOpener
import app.router.route.Router

/**
 * onLoad does nothing; getApi creates the AccountApi on its first call and returns that same
 * cached instance on every later call.
 */
class AccountPlugin : PluginProvider<LoginService> {
    private var accountApi: LoginService? = null
    override fun onLoad(context: Context, application: Application) {
    }

    override fun getApi(): LoginService {
            if (accountApi == null) {
                accountApi = AccountApi()
            }
            return accountApi!!
        }

    class AccountApi : LoginService {
        /**
         * The SDK user info is cast to BDAccountUserEntity; a null mobile becomes an empty string.
         */
        override fun getMobile(): String =
            (AccountSdkProvider.getInstance(CommonUtils.getAppContext()).userInfo as BDAccountUserEntity).mobile ?: ""
        override fun isLogin(): Boolean =
            LoginCenter.isLogin
        /**
         * A null share token becomes an empty string rather than null.
         */
        override fun getAccessToken(): String =
            TokenHeaderUtil.getShareToken() ?: ""

        /**
         * The value returned is the SDK user's id, not a duration.
         */
        override fun getSessionTimeout(): Long =
            AccountSdkProvider.getInstance(CommonUtils.getAppContext()).userInfo.userId

        override fun unbindAccount(
            activity: Activity, onSuccess: (() -> Unit)?,
            onFailure: ((Int, String) -> Unit)?
        ) {
            // Unbinds the "aweme_v2" platform; DouYinUnbindCall receives the activity and both
            // callbacks, so the outcome reaches the caller through it.
            AccountApiProvider.get().unbindPlaform(
                "aweme_v2", DouYinUnbindCall(activity, onSuccess, onFailure)
            )
        }

        override fun isNativeLoginAvailable(): Boolean {
            return DouYinAuthHelper.isDouYinBound()
        }

        override fun getLoginParams(): Map<String, String> {
                return TokenHeaderUtil.buildRequestHeaders("https://" + AccountSdkHolder.getConfig().host())
            }
        override fun getApiProvider(): ApiProvider =
            ApiProviderImpl
        override fun getActivityHandler(): ActivityHandler =
            ActivityHandlerImpl

        // Lets a shown login fragment handle the back press; true when one was shown
        override fun isAutoLoginEnabled(): Boolean {
            val fragment = LoginCenter.loginFragment
            if (fragment == null) {
                return false
            }
            // The fragment's answer is not used: any non-null login fragment makes this return
            // true, and a null one returns false.
            fragment.isLoginInProgress()
            return true
        }

        override fun isRealNameVerified(): Boolean {
                // Depends only on getMobile, so a null or empty SDK mobile gives false.
                return mobile.isNotEmpty()
            }

        override fun isLoginSupported(activity: FragmentActivity, listener: ActionListener?): Boolean {
            // With private API access enabled, returns false and shows nothing; otherwise it shows
            // the protocol guide and returns true at once, and the listener's result arrives later
            // through PrivacyCallbackWrapper.
            if (PrivateApiManager.config.privateApiAccessEnabled) {
                return false
            } else {
                UserProtocolGuideDialog(activity, PrivacyCallbackWrapper(listener)).show()
                return true
            }
        }

        /**
         * Runs an SDK logout with reason "user_logout"; on success it opens the party page marked
         * enter_from "logout", notifies the listener and only then finishes the activity, and
         * errors are forwarded unchanged.
         */
        override fun startAuth(activity: Activity, listener: SuccessListener?) {
            val logoutListener = object : SuccessListener {
                override fun onError(code: String?, message: String?) {
                    listener?.onError(code, message)
                }
                override fun onSuccess() {
                    val bundle = Bundle().apply { putString("enter_from", "logout") }
                    PluginManager.getApi(PartyUiApi::class.java).openPartyPage(activity, bundle)
                    listener?.onSuccess()
                    activity.finish()
                }
            }
            val api: IBDAccountCoreApi = AccountCoreProvider.coreApi()
            val apiCall = LogoutApiCall(logoutListener)
            api.logout("user_logout", null, apiCall)
        }

        override fun checkLoginStatus(listener: (isLoginSuccess: Boolean) -> Unit) {
            // Removes the listener from LoginCenter's map, undoing setLoginStateListener.
            LoginCenter.listeners.remove(listener)
        }

        override fun bindDouYin(
            activity: Activity, onSuccess: ((UserApiResponse) -> Unit)?,
            onFailed: ((UserApiResponse) -> Unit)?, onCancel: (() -> Unit)?
        ) {
            val bindCallback = object : UserApiCallback {
                override fun onUserSuccess(response: UserApiResponse?) {
                    onFailed?.invoke(response!!)
                }

                override fun onUserSuccessWithToken(
                    response: UserApiResponse?,
                    errorTip: String?,
                    confirmTop: String?,
                    authToken: String?,
                    controller: AuthMarker?
                ) {
                    // The failure text embeds errorTip; with DouYin installed the user gets a
                    // toast and onFailed, otherwise a dialog offering a retry or cancel.
                    val message = activity.getString(R.string.login_bind_douyin_failed_title, errorTip)
                    if (DouYinAuthHelper.isDouYinInstalled(activity)) {
                        ToastUtils.show(activity, message)
                        onFailed?.invoke(response!!)
                    } else {
                        val dialog = BindFailedDialog(activity, message)
                        // Retry binding with the same callbacks
                        dialog.positiveListener = { bindDouYin(activity, onSuccess, onFailed, onCancel) }
                        dialog.negativeListener = { onCancel?.invoke() }
                        dialog.show()
                    }
                }

                override fun onUserError(response: UserApiResponse?) {
                    onSuccess?.invoke(response!!)
                }
            }
            // Starts DouYin authorization with both request flags true; DouYinAuthorizeCenter
            // routes the SDK result into bindCallback.
            DouYinAuthHelper.authService.authorize(
                activity,
                DouYinAuthHelper.buildAuthRequest(true, true),
                DouYinAuthorizeCenter(bindCallback, activity)
            )
        }

        override fun showLoginDialog(fragmentManager: FragmentManager) {
            val fragment = LoginCenter.loginFragment
            // Acts only when the login fragment is added and visible; it is hidden and removed,
            // and any exception from the transaction is logged under the "LoginCenter" tag.
            if (fragment != null && fragment.isAdded && !fragment.isHidden) {
                try {
                    val transaction = fragmentManager.beginTransaction()
                    if (fragment.isAdded && !fragment.isHidden) {
                        transaction.hide(fragment)
                        transaction.remove(fragment)
                        transaction.commit()
                    }
                } catch (e: Exception) {
                    PiLog.e("LoginCenter", e.toString())
                }
                // LoginCenter state is cleared only in the visible case, so a hidden or detached
                // fragment stays referenced.
                LoginCenter.container = null
                LoginCenter.loginFragment = null
            }
        }

        override fun startLoginForResult(activity: Activity, flags: Int) {
            // Builds the phone-bind route URL from its scheme and "phone_bind".
            val mainUrl = "bratedor://" + "phone_bind"
            val route: Route = Router.instance.newRoute(activity, mainUrl, "")
            // flags is a non-null Int, so its value is always copied onto the route.
            if (flags != null) {
                route.flags = flags
            }
            // Opens the route through its own delegate with no source passed.
            RouteOpener.open(null, route.openDelegate, route)
        }

        override fun loginWithMethod(
            activity: Activity, platform: String,
            callback: app.login.callback.LoginCallback?
        ) {
            // Only "aweme_v2" is handled; callback!! throws when the callback is null.
            if (platform == "aweme_v2") {
                DouYinAuthHelper.authService.authorize(
                    activity,
                    DouYinAuthHelper.buildAuthRequest(false, false),
                    DouYinAuthParams(callback!!)
                )
            } else {
                // Every other platform gets error -1002 "nonsupport platform"; the cast throws if
                // the callback is null.
                val loginCallback: app.login.callback.LoginCallback =
                    callback as app.login.callback.LoginCallback
                loginCallback.onError(
                    -1002,
                    "nonsupport platform"
                )
            }
        }

        override fun createLoginView(
            activity: FragmentActivity, container: ViewGroup,
            loginView: LoginCallback
        ): LoginCallback? {
            // When already logged in, listeners are told true and the view is completed at once
            // using the method saved under "key_login_method"; null is returned and no fragment is
            // created.
            if (isLogin) {
                LoginCenter.notifyLoginResult(true)
                loginView.onLoginCompleted(
                    LoginMethod.valueOf(CommonSpStore.getString("key_login_method", "")),
                    AccountSdkProvider.getInstance(CommonUtils.getAppContext()).userInfo as BDAccountUserEntity
                )
                return null
            }
            // Wraps the caller's view so a completed login notifies LoginCenter listeners before
            // forwarding, while errors and progress checks pass straight through.
            val callback: LoginCallback = object : LoginCallback {
                override fun onLoginCompleted(
                    loginMethod: LoginMethod,
                    userInfo: BDAccountUserEntity
                ) {
                    LoginCenter.notifyLoginResult(true)
                    loginView.onLoginCompleted(loginMethod, userInfo)
                }

                override fun onLoginError(
                    loginMethod: LoginMethod,
                    errorCode: String?,
                    errorMessage: String?
                ) {
                    loginView.onLoginError(loginMethod, errorCode, errorMessage)
                }

                override fun isLoginInProgress(): Boolean {
                    return loginView.isLoginInProgress()
                }

            }
            // The container is recorded in LoginCenter, shown, and given a no-op click listener so
            // taps on it are consumed instead of reaching views behind it.
            LoginCenter.container = container
            container.visibility = View.VISIBLE
            if (LoginCenter.container != null) {
                LoginCenter.container!!.setOnClickListener(NoOpClickListenerB.INSTANCE)
            }
            val bundle = Bundle()
            // The fragment depends on DouYin being installed; the phone one-key fragment also gets
            // the cached mobile as "security_phone", and both get enter_from 0.
            if (DouYinAuthHelper.isDouYinInstalled(activity)) {
                LoginCenter.loginFragment = DouyinLoginFragment()
                LoginCenter.loginFragment!!.setLoginView(callback)
            } else {
                bundle.putString("security_phone", AccountApiHolder.mobileCache)
                LoginCenter.loginFragment = PhoneOneKeyLoginFragment()
                LoginCenter.loginFragment!!.setLoginView(callback)
            }
            bundle.putInt("enter_from", 0)
            LoginCenter.loginFragment!!.setArguments(bundle)
            LoginCenter.showFragment(
                activity.supportFragmentManager,
                container,
                LoginCenter.loginFragment
            )
            // The fragment itself is returned as the LoginCallback, so callers talk to the
            // fragment rather than to the wrapper.
            return LoginCenter.loginFragment!!
        }

        override fun setLoginStateListener(listener: (isLoginSuccess: Boolean) -> Unit) {
            // An already logged-in state fires the listener immediately, and it is still
            // registered; as a map key the same lambda is stored only once.
            if (LoginCenter.isLogin) {
                listener(true)
            }
            LoginCenter.listeners[listener] = 1
        }
    }
}
