/*
 * Lets subclasses implement only onStart, since onFinish and onError do nothing here.
 */
package app.download

abstract class DefaultNetworkListener : NetworkListener {
    override fun onFinish() {
    }

    override fun onError() {
    }
}
