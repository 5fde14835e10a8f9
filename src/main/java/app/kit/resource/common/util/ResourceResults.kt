package app.kit.resource.common.util

import android.net.Uri
import app.template.channel.request.RequestBase
import app.template.channel.request.RetryRequest
import valbera.resource.config.ResourceLoadListener
import java.io.File

/**
 * The failed-lookup result for a request: the request's uri, and a fallback reason that holds the
 * error code after any reason the request already had (e.g. "54" or "gecko:57|54").
 */
fun buildErrorResourceInfo(code: Int, baseResourceInfo: RequestBase): RetryRequest {
    val info = RetryRequest()
    info.uri = baseResourceInfo.uri
    val previous = baseResourceInfo.fallbackReason
    info.fallbackReason = if (previous.isEmpty()) code.toString() else "$previous|$code"
    return info
}

/**
 * Hands callback the failed-lookup result built by buildErrorResourceInfo, so it can try the next
 * way.
 */
fun reportResourceError(code: Int, baseResourceInfo: RequestBase, callback: ResourceLoadListener) {
    callback.onSuccess(buildErrorResourceInfo(code, baseResourceInfo))
}

/**
 * Uri of a file inside the app's assets, e.g. "lynx/a.js" gives asset:///lynx/a.js.
 */
fun buildAssetUri(relativePath: String): Uri {
    return Uri.Builder().scheme("asset").authority("").path(relativePath.trimStart('/')).build()
}

/**
 * file:// Uri of a path on disk.
 */
fun buildFileUri(path: String): Uri {
    return Uri.fromFile(File(path))
}
