package sdk.callback

import java.io.InputStream

interface ResourceStore {

    /**
     * Returns a non-null stream; the caller closes it.
     */
    fun openAsset(key: String): InputStream

    fun listKeys(): List<String>

    fun setEnabled(enabled: Boolean)

    fun getStoreName(): String

    /**
     * mimeType is optional; the result is null when no path exists.
     */
    fun getPath(name: String, mimeType: String?): String?

    /**
     * The root directory of the store, ending with a separator; null when it has none.
     */
    fun getPath(): String?

    fun isReady(): Boolean

    /**
     * The local path of fileName in channel.
     */
    fun resolve(channel: String, fileName: String): String

    fun getVersion(): Int

    fun getLength(key: String): Int

    fun addListener(callback: StringCallback)

    fun putFlag(key: String, flag: Boolean)

    fun containsKey(key: String): Boolean
}
