/*
 * Callback base that receives a boolean state each time ListenerRegistry broadcasts a change.
 */
package app.party.cache

abstract class ChangeListener {
    abstract fun onStateChanged(state: Boolean)
}
