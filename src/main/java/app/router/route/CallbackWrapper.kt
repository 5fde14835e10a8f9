/*
 * Callback that forwards both arguments to the wrapped callback, doing nothing when it is null.
 */
package app.router.route

class CallbackWrapper(
        private val callback: ((Boolean, String?) -> Unit)?
) : ((Boolean, String?) -> Unit) {

    override fun invoke(model: Boolean, reason: String?) {
        callback?.invoke(model, reason)
    }
}
