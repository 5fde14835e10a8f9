/*
 * Reports a pre-leave show to lynxKit, then drops the fragment from closedFragments.
 */
package app.lynx.popup

class PopupRemoveTask(private val controller: PopUpFragment) : Runnable {
    override fun run() {
        controller.lynxKit?.reportShowBeforeLeave()
        PopUpFragment.closedFragments.remove(controller)
    }
}
