/*
 * Acts as a function of one flag: true runs ImSessionManager.login, and false tears the IM session
 * down. Teardown locks on ImSessionManager, the same monitor that the @Synchronized login uses, so
 * login and logout never interleave. Logging out while not logged in only logs an error.
 */
package app.im

import app.im.event.IMLog
import j.g.a.g.ws.WsMsgHelper
import im.search.provider.ExecutorHolder
import im.session.base.ImContext

object ImLogoutHandler : (Boolean) -> Unit {
    override fun invoke(isLoginAction: Boolean) {
        if (isLoginAction) {
            ImSessionManager.login()
        } else {
            synchronized(ImSessionManager) {
                IMLog.logDebug("IMInit", "logoutIM")

                if (!ImSessionManager.loggedIn) {
                    IMLog.logError("IMInit", "is not loginIM")
                } else {
                    // The flag is cleared first, so a later login call runs its setup again.
                    ImSessionManager.loggedIn = false

                    IMLog.logDebug("PiSearchService", "logout")
                    try {
                        // The executor is shut down and the holder cleared, which makes the next
                        // login create a fresh single-thread executor.
                        ExecutorHolder.executor
                            ?.run { shutdown() }

                        ExecutorHolder.executor = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    ImContext.getInstance().release()

                    // Reports the background state, then closes the connection, then removes the
                    // listener that login added.
                    WsMsgHelper.sendBackgroundState(1)
                    WsMsgHelper.closeConnection()
                    WsMsgHelper.removeMsgListener(ImSessionManager.messageListener)
                }
            }
        }
    }
}
