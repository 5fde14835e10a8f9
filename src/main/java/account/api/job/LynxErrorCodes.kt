package account.api.job

/**
 * Lynx error codes from 100 to 199 tell that the template could not be loaded or decoded, so the
 * page has nothing to show; null is no such error.
 */
fun isInfoCode(code: Int?): Boolean = code != null && code in 100..199

/**
 * Extension form of [isInfoCode].
 */
@JvmName("isInfoCodeOf")
fun Int?.isInfoCode(): Boolean = isInfoCode(this)
