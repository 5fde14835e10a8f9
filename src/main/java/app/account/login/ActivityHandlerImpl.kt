package app.account.login

import java.util.concurrent.CopyOnWriteArraySet

/**
 * The single ActivityHandler of the account module. A host registered twice is kept once.
 */
object ActivityHandlerImpl : ActivityHandler {
    val listeners = CopyOnWriteArraySet<LoginCallback>()

    override fun addListener(listener: LoginCallback) {
        listeners.add(listener)
    }
}
