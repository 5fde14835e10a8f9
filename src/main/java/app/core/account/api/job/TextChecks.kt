package app.core.account.api.job

/**
 * Whether text holds something to show: not null, not empty and not only whitespace.
 */
fun isValidText(text: String?): Boolean {
    return !text.isNullOrBlank()
}
