/*
 * Open base for requests, holding a Uri and a fallback reason.
 */
package app.template.channel.request

import android.net.Uri

open class RequestBase {
    var uri: Uri? = null

    var fallbackReason: String = ""

    /**
     * Returns this as a RequestBase so calls can chain.
     */
    fun withFallbackReason(fallbackReason: String): RequestBase {
        this.fallbackReason = fallbackReason
        return this
    }
}
