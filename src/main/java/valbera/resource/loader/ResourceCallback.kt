/*
 * Receives status codes, and loaded data with its version, channel and channel type.
 */
package valbera.resource.loader

interface ResourceCallback {
    fun onStatus(status: Int)

    fun onDataReceived(buffer: ByteArray, version: String, channel: Long, channelType: String)
}
