/*
 * Holds one process-wide mutable switch, which stays false until set.
 */
package app.browser.bridge.result

object ResultFlags {
    @JvmStatic
    public var enabled: Boolean = false
}
