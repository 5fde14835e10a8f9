package app.template.local

import app.task.async.ResultCallback
import app.template.channel.ChannelTemplate
import valbera.resource.loader.ResourceCallback

/**
 * Delivers what ClickContainer fetched (on the main thread): template bytes are cached under their
 * path and handed on as "online"; a status code is passed to onStatus.
 */
class ActivityCallback(
    private val absoluteFilePath: String,
    private val callback: ResourceCallback,
    private val option: ChannelTemplate
) : ResultCallback<Any?> {

    override fun onResult(result: Any?) {
        if (result is ByteArray) {
            OfflineTemplateManager.cache.put(absoluteFilePath, result)
            callback.onDataReceived(
                result,
                absoluteFilePath,
                OfflineTemplateManager.getModifiedTime(option.channel, option.templateKey),
                "online"
            )
        } else {
            callback.onStatus(result as? Int ?: ClickContainer.STATUS_DOWNLOAD_FAILED)
        }
    }
}
