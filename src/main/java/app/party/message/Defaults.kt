/*
 * Holds a shared mutable id value of -1.
 */
package app.party.message

object Defaults {
    @JvmField
    var INVALID_ID = -1L
}
