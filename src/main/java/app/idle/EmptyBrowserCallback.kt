package app.idle

import android.webkit.WebView

/**
 * Callbacks of a BaseBrowserFragment's page. Every method does nothing here; a page that cares
 * overrides the ones it needs.
 */
open class EmptyBrowserCallback {

    /**
     * A title the page reported (document.title), in the order the WebView reports them.
     */
    open fun onPageTitleReceived(view: WebView, title: String?) {
    }
}
