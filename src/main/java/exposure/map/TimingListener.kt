/*
 * Receives the elapsed milliseconds of the collect and check phases, keyed by type.
 */
package exposure.map

abstract class TimingListener {
    abstract fun onCheckFinished(type: String, time: Long)
    abstract fun onCollectFinished(type: String, time: Long)
}
