/*
 * Shared set of trigger listeners; the same listener is stored only once.
 */
package app.im.listener2

object ListenerHolder {
    val listeners = hashSetOf<OnTriggerListener>()

    interface OnTriggerListener {
        fun onTriggered()
    }
}
