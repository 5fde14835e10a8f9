package app.im.presenter

/**
 * On-demand boolean predicate with no arguments.
 */
interface Condition2 {
    fun check(): Boolean
}
