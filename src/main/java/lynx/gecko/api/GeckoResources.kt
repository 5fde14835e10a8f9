/*
 * Declares a resource source's channels, version, root directory and progress listener.
 */
package lynx.gecko.api

interface GeckoResources {
    fun getChannels(): MutableList<String>

    fun getVersion(): Long

    fun getRootDir(): String

    fun setListener(listener: ProgressListener)

}
