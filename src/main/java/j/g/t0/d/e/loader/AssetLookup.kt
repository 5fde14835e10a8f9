/*
 * Resolves a request against the app's bundled assets once a location check has run: invoke
 * receives the channel, the relative path and whether the location exists, and reports through the
 * listener. A usable asset becomes a FileRequest marked "BUILTIN" that carries the base request's
 * uri and fallback reason. Anything else goes to reportResourceError with a code.
 */
package j.g.t0.d.e.loader

import android.content.res.AssetManager
import app.kit.resource.common.util.buildAssetUri
import app.kit.resource.common.util.reportResourceError
import valbera.resource.config.ResourceEnv
import valbera.resource.config.ResourceLoadListener
import app.template.channel.request.FileRequest
import app.template.channel.request.RequestBase
import java.io.InputStream

class AssetLookup(val baseResourceInfo: RequestBase, val callback: ResourceLoadListener) : Function3<String, String, Boolean, Unit> {
    override operator fun invoke(channel: String, relativePath: String, isLocationExist: Boolean) {
        if (isLocationExist) {
            val assetManager: AssetManager? = ResourceEnv.application?.getAssets()
            // The asset is opened only to check that it has data.
            val stream: InputStream? = assetManager?.open(relativePath)
            // Elvis binds tighter than the comparison, so a null asset manager or stream counts as
            // 0 and reports 57; use closes the stream after reading available().
            if (stream?.use { it.available() } ?: 0 <= 0) {
                reportResourceError(57, baseResourceInfo, callback)
            } else {
                val assetResourceInfo = FileRequest()
                assetResourceInfo.fallbackReason = baseResourceInfo.fallbackReason
                assetResourceInfo.uri = baseResourceInfo.uri
                assetResourceInfo.fileUri = buildAssetUri(relativePath)
                assetResourceInfo.fileName = relativePath
                assetResourceInfo.mimeType = "BUILTIN"
                callback.onFailure(assetResourceInfo)
            }
        } else {
            reportResourceError(54, baseResourceInfo, callback)
        }
    }
}
