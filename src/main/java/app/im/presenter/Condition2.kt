/*
 * A functional interface whose one method, check, returns a boolean, so a Kotlin lambda can stand
 * in for it.
 */
package app.im.presenter

fun interface Condition2 {
    fun check(): Boolean
}
