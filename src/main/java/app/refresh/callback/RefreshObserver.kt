/*
 * Contract for adding and removing RefreshCallback instances that receive onRefresh.
 */
package app.refresh.callback

interface RefreshObserver {
    fun addListener(listener: RefreshCallback)
    fun removeListener(listener: RefreshCallback)
}
