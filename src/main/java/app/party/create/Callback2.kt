/*
 * Single-method callback: onComplete takes no arguments and hands no result back.
 */
package app.party.create

interface Callback2 {

    fun onComplete()

}
