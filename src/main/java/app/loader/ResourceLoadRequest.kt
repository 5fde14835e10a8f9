/*
 * Extends ResourceTask with mutable loader fields and makes its input stream an EventSender tied
 * to this request. Some fields share names with constructor parameters but are separate properties
 * that start at their own defaults.
 */
package app.loader

import android.net.Uri
import loader.resource.ChannelBundleModel
import loader.resource.LoadSource
import loader.resource.ResourceTask
import loader.resource.StorageType
import java.io.InputStream

class ResourceLoadRequest(
    srcUri: Uri,
    filePath: String? = null,
    storageType: StorageType? = null,
    loadSource: LoadSource? = null,
    online: Boolean = false,
    version: Long = 0,
    isYiel: Boolean = true,
    inputStream: InputStream? = null,
    bundle: ChannelBundleModel? = null,
    successLoader: String = "",
    duration: Long = 0,
    url: String? = null
) : ResourceTask(srcUri, filePath, storageType, loadSource, online, version, isYiel, inputStream, bundle, successLoader, duration, url) {

    var channel: String? = null
    /**
     * Starts false and is not filled from the constructor's online argument.
     */
    var online: Boolean = false
    var bundle: String? = null
    var group: String? = null
    var accessKey: String = ""
    var offlineDir: String = ""
    /**
     * A String that starts empty, separate from the Long version passed to ResourceTask.
     */
    var version: String = ""
    var relativePath: String = ""
    var sourceUrl: String = ""
    var loaderName: String = ""
    var fallback: String? = null

    /**
     * Returns null when the superclass supplies no stream. A stream that is already an EventSender
     * is returned unchanged so it is not wrapped again, and any other stream is wrapped with this
     * request.
     */
    override fun provideInputStream(): InputStream? {
        val stream = super.provideInputStream()
        return when {
            stream != null -> {
                val eventSender = (stream as? EventSender) ?: EventSender(this, stream)
                val res = eventSender
                res
            }
            else -> null
        }
    }
}
