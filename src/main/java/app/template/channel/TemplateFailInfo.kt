/*
 * Immutable result of a failed template load: an error code and a fallback reason.
 */
package app.template.channel

data class TemplateFailInfo(
    val errorCode: Int,
    val fallbackReason: String
)
