/*
 * Function object that calls onTimeout on the given service's listener whenever invoked.
 */
package app.im.presenter

class DownloadEventListener(private val presenter: GameRtcService) : () -> Unit {
    override fun invoke() {
        presenter.listener.onTimeout()
    }
}
