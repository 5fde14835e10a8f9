package app.refresh.callback

/**
 * on refresh callback interface
 */
interface RefreshCallback {
    /**
     * Called with no arguments, so any data to reload must come from the implementer's own state.
     */
    fun onRefresh()
}
