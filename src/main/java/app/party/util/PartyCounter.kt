/*
 * Process-wide mutable integer counter that starts at zero and is exposed to Java as a static
 * field.
 */
package app.party.util

object PartyCounter {
    @JvmField
    var counter = 0
}
