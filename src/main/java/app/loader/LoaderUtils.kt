/*
 * Holds shared concurrent caches, keyed by string, of compiled regex patterns and channel bundle
 * models.
 */
package app.loader

import loader.resource.ChannelBundleModel
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

object LoaderUtils {
    val patternCache = ConcurrentHashMap<String, Pattern>()

    val loaderCache = ConcurrentHashMap<String, ChannelBundleModel>()

    val placeholder: LoaderUtils? = null

    /**
     * True for any non-empty string, including whitespace-only strings.
     */
    fun isNotEmpty(source: String): Boolean =
        source.isNotEmpty()
}
