package app.lynx.intercept

import android.view.View

/**
 * An EventInterceptor that consumes nothing, keeps urls as they are and resolves no tag.
 * Subclasses override what they handle.
 */
open class DefaultEventInterceptor : EventInterceptor {
    override fun interceptEvent(view: View?, eventName: String?, target: String?, params: String?, extra: String?): Boolean {
        return false
    }

    /**
     * Returns the url to load instead of url.
     */
    open fun interceptUrl(url: String?, name: String?, extra: String?): String {
        return url ?: ""
    }

    /**
     * Resolves a tag a template sends with an event; null when there is nothing to return.
     */
    open fun resolveTag(eventName: String?, tag: String?, paramsStr: String?): String? {
        return null
    }
}
