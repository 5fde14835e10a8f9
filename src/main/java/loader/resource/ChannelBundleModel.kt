/*
 * Holds a channel and a bundle path, and both getters return null whenever the valid flag is
 * false.
 */
package loader.resource

data class ChannelBundleModel(
    private var channel: String,
    private var bundlePath: String,
    private var valid: Boolean
) {
    fun getChannel(): String? {
        return if (valid) channel else null
    }

    fun getBundlePath(): String? {
        return if (valid) bundlePath else null
    }
}
