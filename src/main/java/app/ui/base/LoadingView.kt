/*
 * A contract for screens that can show a loading or error dialog with a message.
 */
package app.ui.base

interface LoadingView {
    fun startLoading(msg: String, showBar: Boolean)

    fun errorLoading(msg: String)
}
