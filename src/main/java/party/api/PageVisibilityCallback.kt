/*
 * Gets notice that a WebView page has become hidden or visible.
 */
package party.api

import android.webkit.WebView

interface PageVisibilityCallback {
    fun onPageInvisible(webView: WebView)

    fun onPageVisible(webView: WebView)
}
