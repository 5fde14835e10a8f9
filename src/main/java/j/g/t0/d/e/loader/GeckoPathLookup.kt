/*
 * Resolves a request to a file in the on-disk resource directory once a location check has run,
 * and reports through the listener. invoke normalises option.rootDir with a trailing slash and
 * builds the file path. It then checks that the file is present and non-empty, and asks
 * option.locator whether the channel is available before handing over a "GECKO" FileRequest. Each
 * failing step reports its own code through reportResourceError and stops.
 */
package j.g.t0.d.e.loader

import android.text.TextUtils
import app.kit.resource.common.util.buildFileUri
import app.kit.resource.common.util.reportResourceError
import valbera.resource.config.ResourceLoadListener
import app.template.channel.request.FileRequest
import app.template.channel.request.RequestBase
import app.template.channel.request.TemplateRequest
import java.io.File

class GeckoPathLookup(val option: TemplateRequest, val baseResourceInfo: RequestBase, val callback: ResourceLoadListener) : Function3<String, String, Boolean, Unit> {
    override operator fun invoke(channel: String, relativePath: String, isLocationExist: Boolean) {
        if (isLocationExist) {
            // An empty or null root reports 55 and returns before any path is built.
            var baseDir = option.rootDir
            if (TextUtils.isEmpty(baseDir)) {
                reportResourceError(55, baseResourceInfo, callback)
                return
            }
            if (!baseDir.endsWith("/")) {
                baseDir += '/'
            }
            val fileName: String
            fileName = if (option.enabled) {
                // Path below the access key and channel, inside the directory given by the locator.
                val path: String
                // Example: baseDir "/data/g/", accessKey "k", channel "page", resolveRootPath
                // returning "3" and relativePath "page/index.js" give
                // "/data/g/k/page/3/res/index.js". The substring drops the leading channel name,
                // so relativePath must be at least as long as channel or substring throws.
                path = StringBuilder(baseDir).append(option.accessKey)
                        .append(File.separator)
                        .append(channel)
                        .append(File.separator)
                        .append(option.locator.resolveRootPath(File(baseDir), option.accessKey, channel))
                        .append(File.separator)
                        .append("res")
                        .append(relativePath.substring(channel.length))
                        .toString()
                path
            } else {
                StringBuilder(baseDir).append(File.separator)
                        .append(relativePath)
                        .toString()
            }
            val file = File(fileName)
            if (!file.exists() || file.length() <= 0) {
                reportResourceError(57, baseResourceInfo, callback)
            } else {
                // Availability is checked with the raw option.rootDir, not the slash-completed
                // baseDir.
                if (option.locator.isAvailable(option.rootDir, channel, option.accessKey, option.enabled)) {
                    val geckoResourceInfo = FileRequest()
                    geckoResourceInfo.fallbackReason = baseResourceInfo.fallbackReason
                    geckoResourceInfo.uri = baseResourceInfo.uri
                    geckoResourceInfo.fileUri = buildFileUri(fileName)
                    geckoResourceInfo.mimeType = "GECKO"
                    geckoResourceInfo.fileName = fileName
                    callback.onFailure(geckoResourceInfo)
                } else {
                    reportResourceError(56, baseResourceInfo, callback)
                }
            }
        } else {
            reportResourceError(54, baseResourceInfo, callback)
        }
    }
}
