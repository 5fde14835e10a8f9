package app.ui.base

/**
 * Shows the blocking loading dialog with [msg] and its progress bar, the way login actions do
 * before a request.
 */
fun LoadingView.startLoadingWithDefaults(msg: String) {
    startLoading(msg, true)
}
