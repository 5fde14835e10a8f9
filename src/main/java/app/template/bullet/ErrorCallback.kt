/*
 * Turns any loading error into failure code 30, with the throwable's message or "" as the reason.
 */
package app.template.bullet

class ErrorCallback(private val callback: TemplateManager.ResourceRequest) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        callback.reportFailure(30, throwable.message ?: "")
    }
}
