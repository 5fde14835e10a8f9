/*
 * Holds one mutable switch-state integer in a singleton, starting at zero.
 */
package app.intent.hook

object PushFlags {
    var switchState = 0
}
