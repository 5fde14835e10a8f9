/*
 * Ends the activity's loading indicator once posted to the main thread after a successful toggle.
 */
package app.profile.menu

internal class StopLoadingRunnable(private val presenter: P2pRoomDetailPresenter) : Runnable {
    override fun run() = presenter.activity.stopLoading()
}
