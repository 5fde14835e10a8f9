/*
 * Synchronous counterpart of the asset lookup: instead of calling a listener, invoke stores its
 * answer in resultInfo.element, which the caller reads after the call. Every branch sets the
 * element, and the asset is never opened, so only isLocationExist decides between the "BUILTIN"
 * FileRequest and the error info with code 54.
 */
package j.g.t0.d.e.loader

import app.kit.resource.common.util.buildAssetUri
import app.kit.resource.common.util.buildErrorResourceInfo
import app.template.channel.request.FileRequest
import app.template.channel.request.RequestBase
import kotlin.jvm.internal.Ref

class BuiltinResultSetter(val resultInfo: Ref.ObjectRef<Any>, val baseResourceInfo: RequestBase) : Function3<String, String, Boolean, Unit> {
    override operator fun invoke(channel: String, relativePath: String, isLocationExist: Boolean) {
        if (isLocationExist) {
            val assetResourceInfo = FileRequest()
            assetResourceInfo.fallbackReason = baseResourceInfo.fallbackReason
            assetResourceInfo.uri = baseResourceInfo.uri
            assetResourceInfo.fileUri = buildAssetUri(relativePath)
            assetResourceInfo.fileName = relativePath
            assetResourceInfo.mimeType = "BUILTIN"
            resultInfo.element = assetResourceInfo
        } else {
            resultInfo.element = buildErrorResourceInfo(54, baseResourceInfo)
        }
    }
}
