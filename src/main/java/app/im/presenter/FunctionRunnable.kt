/*
 * Adapts a no-argument Kotlin lambda into a Runnable that calls it on run().
 */
package app.im.presenter

class FunctionRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
