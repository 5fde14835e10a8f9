/*
 * Carries the state of one resource load: the source Uri, where the bytes came from, cache and
 * memory flags, timing, and two EventRecords for fetch and performance reporting. getResourceFrom
 * combines the LoadSource with fromCache and the StorageType to produce a short origin label.
 * provideInputStream returns a stream from fileStream, or else from filePath on disk. Most fields
 * are vars that can be changed after construction.
 */
package loader.resource

import android.net.Uri
import android.webkit.WebResourceResponse
import org.json.JSONArray
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

open class ResourceTask(
    val srcUri: Uri,
    var filePath: String?,
    var type: StorageType?,
    var source: LoadSource?,
    var fromCache: Boolean,
    var startTime: Long,
    var local: Boolean,
    var fileStream: InputStream?,
    var model: ChannelBundleModel?,
    var successLoader: String,
    var timeoutMs: Long,
    var extra: String?,
) {
    var response: WebResourceResponse? = null
    var extraList: List<String>? = null
    var message: String = ""
    var canUseMemory = false
    var memoryCachePriority: String? = null
    var fromMemory = false
    var fetchEvent: EventRecord = EventRecord("bdx_resourceloader_fetch")
    var performanceEvent: EventRecord = EventRecord("bdx_resourceloader_performance")

    /** toString 失败时返回空字符串 */
    var records: JSONArray = object : JSONArray() {
        override fun toString(): String {
            return try {
                super.toString()
            } catch (e: Throwable) {
                ""
            }
        }
    }

    init {
        ArrayList<Any>()
    }

    /**
     * For example, CDN with fromCache true gives cdnCache, GECKO with fromCache false gives
     * geckoUpdate, and a null source gives custom.
     */
    fun getResourceFrom(): String {
        return when (source) {
            LoadSource.GECKO -> if (fromCache) "gecko" else "geckoUpdate"
            // Only ASSET gives buildin, while DISK or a null type gives offline.
            LoadSource.BUILTIN -> if (type == StorageType.ASSET) "buildin" else "offline"
            LoadSource.CDN -> if (fromCache) "cdnCache" else "cdn"
            LoadSource.LOCAL_FILE -> "offline"
            null -> "custom"
        }
    }

    /**
     * A set fileStream always takes precedence; otherwise a new FileInputStream is opened only for
     * an existing file that is not a directory, and the caller must close it.
     */
    open fun provideInputStream(): InputStream? {
        val file = File(filePath ?: "")
        return fileStream ?: if (file.exists() && !file.isDirectory) FileInputStream(file) else null
    }

    override fun toString(): String {
        return "[srcUri=$srcUri, filePath=$filePath, type=$type,from=$source, fileStream=$fileStream, model=$model]"
    }
}
