package app.lynx.intercept

import android.view.View

/**
 * Gets a chance to consume an event a Lynx view raises before it is handled elsewhere.
 */
interface EventInterceptor {
    /**
     * Returns true when the event was consumed.
     */
    fun interceptEvent(view: View?, eventName: String?, target: String?, params: String?, extra: String?): Boolean
}
