/*
 * Declares a single no-argument operation that implementers run through perform.
 */
package app.im.presenter

interface Action {
    fun perform()
}
