/*
 * Base for scheme filters; enabled defaults to false, so removal skips them.
 */
package app.deeplink.filter

abstract class SchemeFilter constructor(
    val enabled: Boolean? = false
) {
    abstract fun matches(schema: String): Boolean
}
