/*
 * Registers a login-state listener once, when an instance is built, and hides the current
 * closeHandler whenever the login state turns false; it also holds an optional room session.
 */
package app.room.data

import app.account.login.LoginService
import app.core.locator.PluginManager
import app.room.floating.Closeable
import app.room.data.RoomSessionManager.RoomSession

internal class ImConnectionWatcher {

    init {
        // 监听用户登录状态
        PluginManager.getApi(LoginService::class.java).setLoginStateListener { isLogin ->
            if (!isLogin) {
                // Nothing is hidden if no handler has been set.
                closeHandler?.hide()
            }
        }
    }

    internal var subscription: RoomSession? = null

    /**
     * The listener reads this when it is called, so a handler set after construction is still
     * hidden on logout.
     */
    var closeHandler: Closeable? = null

    /** The floating room window, the thing a logout takes away. */
    val floatingRoom: Closeable?
        get() = closeHandler


}
