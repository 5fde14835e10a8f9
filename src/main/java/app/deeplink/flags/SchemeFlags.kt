/*
 * Process-wide boolean switch, volatile so writes are visible across threads.
 */
package app.deeplink.flags

object SchemeFlags {
    @Volatile
    var enabled: Boolean = false
}
