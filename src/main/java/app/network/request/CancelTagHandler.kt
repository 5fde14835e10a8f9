/*
 * Cancels ApiClient requests under tag whenever invoked; the Throwable is ignored.
 */
package app.network.request

import app.download.check.ApiClient

class CancelTagHandler(private val tag: String) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        ApiClient.cancel(tag);
    }

}
