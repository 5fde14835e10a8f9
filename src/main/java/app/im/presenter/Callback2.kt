/*
 * A single callback hook that takes no arguments and returns nothing.
 */
package app.im.presenter

interface Callback2 {
    fun onCallback()
}
