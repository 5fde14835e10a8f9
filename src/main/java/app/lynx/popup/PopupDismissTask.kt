/*
 * Marks the fragment visible, notifying its lynxKit of appearance only while resumed.
 */
package app.lynx.popup

class PopupDismissTask(private val controller: PopUpFragment) : Runnable {
    override fun run() {
        if (controller.resumed == true) {
            controller.lynxKit?.notifyAppeared()
        }
        controller.wasVisible = true
    }
}
