package account.api.job

import android.content.Context
import java.io.File

/**
 * Directory under the app's files dir where resources fetched from the CDN are cached, one
 * folder per channel (the same root BootstrapInitAction gives the ValbeRa config).
 */
private const val CDN_CACHE_DIR = "valbera_cdn_resource"

/**
 * The cache path of path within channel, e.g. "<filesDir>/valbera_cdn_resource/<channel>/<path>".
 */
fun buildCachePath(context: Context, channel: String, path: String): String {
    return File(File(File(context.filesDir, CDN_CACHE_DIR), channel), path.trimStart('/')).absolutePath
}

/**
 * The channel-relative key of path, e.g. "<channel>/<path>".
 */
fun joinChannelPath(channel: String, path: String): String {
    return channel.trimEnd('/') + "/" + path.trimStart('/')
}
