@file:JvmName("TextChecksKt")

package account.api.job

/**
 * True only for a non-null, non-empty string; null and "" both give false.
 */
fun String?.isNotEmpty(): Boolean = this != null && this.length > 0

/**
 * The same check called as a plain function: true only for a non-null, non-empty string.
 */
@JvmName("isNotEmptyText")
fun isNotEmpty(text: String?): Boolean = text.isNotEmpty()
