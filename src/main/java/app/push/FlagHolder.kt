/*
 * Process-wide on/off flag; @Volatile makes writes visible across threads.
 */
package app.push

object FlagHolder {
    @Volatile
    var enabled: Boolean = false
}
