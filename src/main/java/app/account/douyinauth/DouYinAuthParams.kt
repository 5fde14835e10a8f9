/*
 * Pairs a login callback with the "aweme_v2" platform key passed to AuthCallbackBase.
 */
package app.account.douyinauth

import app.login.callback.LoginCallback
import login.AuthCallbackBase

class DouYinAuthParams(
    @JvmField val loginCallback: LoginCallback,
) : AuthCallbackBase("aweme_v2")
