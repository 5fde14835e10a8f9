/*
 * Synchronous counterpart of the on-disk path lookup: invoke writes either a "GECKO" FileRequest
 * or error info into resultInfo.element, and every branch sets it before returning. It checks the
 * root, builds the path, tests existence through CommonUtils.fileExists and then tests the
 * locator's availability, in that order. Each failure gets its own code (55, 57 or 56), and a
 * missing location gets 54.
 */
package j.g.t0.d.e.loader

import android.text.TextUtils
import app.kit.resource.common.util.buildErrorResourceInfo
import app.kit.resource.common.util.buildFileUri
import app.template.channel.request.FileRequest
import app.template.channel.request.RequestBase
import app.template.channel.request.TemplateRequest
import app.util.CommonUtils
import java.io.File
import kotlin.jvm.internal.Ref

class GeckoResultSetter(val option: TemplateRequest, val resultInfo: Ref.ObjectRef<Any>, val baseResourceInfo: RequestBase) : Function3<String, String, Boolean, Unit> {
    override operator fun invoke(channel: String, relativePath: String, isLocationExist: Boolean) {
        if (isLocationExist) {
            var baseDir = option.rootDir
            if (TextUtils.isEmpty(baseDir)) {
                resultInfo.element = buildErrorResourceInfo(55, baseResourceInfo)
                return
            }
            if (!baseDir.endsWith("/")) {
                baseDir += '/'
            }
            val fileName: String
            fileName = if (option.enabled) {
                // Unlike the listener version, the enabled path has no locator-resolved directory
                // or "res" segment and keeps relativePath whole: "/data/g/", accessKey "k" and
                // "page/index.js" give "/data/g/k/page/index.js".
                StringBuilder(baseDir).append(option.accessKey)
                        .append(File.separator)
                        .append(relativePath)
                        .toString()
            } else {
                StringBuilder(baseDir).append(File.separator)
                        .append(relativePath)
                        .toString()
            }
            if (!CommonUtils.fileExists(fileName)) {
                resultInfo.element = buildErrorResourceInfo(57, baseResourceInfo)
            } else {
                // Passes the raw option.rootDir, as the listener version does.
                if (option.locator.isAvailable(option.rootDir, channel, option.accessKey, option.enabled)) {
                    val geckoResourceInfo = FileRequest()
                    geckoResourceInfo.fallbackReason = baseResourceInfo.fallbackReason
                    geckoResourceInfo.uri = baseResourceInfo.uri
                    geckoResourceInfo.fileUri = buildFileUri(fileName)
                    geckoResourceInfo.mimeType = "GECKO"
                    geckoResourceInfo.fileName = fileName
                    resultInfo.element = geckoResourceInfo
                } else {
                    resultInfo.element = buildErrorResourceInfo(56, baseResourceInfo)
                }
            }
        } else {
            resultInfo.element = buildErrorResourceInfo(54, baseResourceInfo)
        }
    }
}
