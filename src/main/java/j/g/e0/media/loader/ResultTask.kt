/*
 * Runnable that runs the given function each time run is called.
 */
package j.g.e0.media.loader

class ResultTask(private val action: () -> Unit) : Runnable {
    override fun run() {
        action.invoke()
    }
}
