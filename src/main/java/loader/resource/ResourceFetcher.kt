/*
 * A loader module that fetches JSON metadata for a Uri or prefetches it without returning
 * anything.
 */
package loader.resource

import android.net.Uri
import loader.resource.core.LoaderModule
import org.json.JSONObject

interface ResourceFetcher : LoaderModule {
    fun fetchMetadata(uri: Uri): JSONObject
    fun prefetch(uri: Uri)
}
