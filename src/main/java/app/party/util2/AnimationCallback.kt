/*
 * Single-method callback that AnimationEndListener invokes when an animation ends.
 */
package app.party.util2

interface AnimationCallback {
     fun onDone()
}
