/*
 * Stops the activity's loading indicator when posted to the main thread.
 */
package app.room.detail.presenter

class StopLoadingRunnable(
    @JvmField val presenter: RoomDetailPresenter
) : Runnable {

    override fun run() {
        presenter.activity.stopLoading()
    }
}
