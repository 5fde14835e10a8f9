/*
 * Activity side a filter tracks: finishing it and hearing its boolean result.
 */
package app.router.route

interface FinishableActivity : PageInfoProvider {
    fun finish()

    fun isFinishing() : Boolean

    fun addResultListener(listener: ((Boolean, Any?) -> Unit))
}
