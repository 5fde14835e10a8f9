/*
 * Per-channel loader settings built on ResourceLoaderBase: channel, template key, on/off flags, a
 * thread-safe queue of pending keys, and URL and path fields.
 */
package app.template.channel

import java.util.concurrent.ConcurrentLinkedQueue
import valbera.resource.loader.ResourceLoaderBase

class ChannelTemplate(channel: String, templateKey: String) : ResourceLoaderBase() {
    var channel: String = channel

    var templateKey: String = templateKey

    var enabled: Boolean = true

    var preloadEnabled: Boolean = true

    var bundled: Boolean = true

    var pendingKeys: ConcurrentLinkedQueue<String> = ConcurrentLinkedQueue()

    /**
     * Default base address, kept unless a caller reassigns it.
     */
    var baseUrl: String = "https://api.example/ugc/lynx_template/"

    var localPath:String = ""

    var filePath:String = ""

    var cacheDir:String = ""
}
