/*
 * Callbacks with no arguments for the start, finish and error of a network operation.
 */
package app.download

interface NetworkListener {
    fun onStart()

    fun onFinish()

    fun onError()
}
