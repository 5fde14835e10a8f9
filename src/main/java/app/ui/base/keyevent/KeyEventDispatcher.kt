package app.ui.base.keyevent

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app-wide key handlers, tried in order by BaseActivity.dispatchKeyEvent. The list may change
 * while a key event is being dispatched.
 */
object KeyEventDispatcher {
    @JvmStatic
    val handlers: MutableList<KeyEventHandler> = CopyOnWriteArrayList()
}
