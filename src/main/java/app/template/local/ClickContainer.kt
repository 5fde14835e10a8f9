package app.template.local

import app.task.async.ResultSupplier
import app.template.channel.ChannelTemplate
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fetches an online template on the loader thread: downloads "<baseUrl><zipName>" into the offline
 * root, unzips it and reads template.js. The result is the template's bytes, or the status code of
 * the step that failed (16 download, 17 unzip, 18 no template.js).
 */
class ClickContainer(
    private val absoluteFilePath: String,
    private val option: ChannelTemplate,
    private val zipName: String
) : ResultSupplier<Any?> {

    override fun supply(): Any? {
        val zipFile = File(OfflineTemplateManager.rootDir, zipName)
        try {
            zipFile.parentFile?.mkdirs()
            val connection = URL(option.baseUrl + zipName).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    return STATUS_DOWNLOAD_FAILED
                }
                connection.inputStream.use { input ->
                    zipFile.outputStream().use { output -> input.copyTo(output) }
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            return STATUS_DOWNLOAD_FAILED
        }
        try {
            OfflineTemplateManager.unzipTemplate(zipFile.absolutePath, option)
        } catch (e: Exception) {
            return STATUS_UNZIP_FAILED
        } finally {
            zipFile.delete()
        }
        val template = File(absoluteFilePath)
        if (!template.isFile) {
            return STATUS_NO_TEMPLATE
        }
        val bytes = template.readBytes()
        if (bytes.isEmpty()) {
            return STATUS_NO_TEMPLATE
        }
        OfflineTemplateManager.modifiedTimes[absoluteFilePath] = template.lastModified()
        return bytes
    }

    companion object {
        const val STATUS_DOWNLOAD_FAILED = 16
        const val STATUS_UNZIP_FAILED = 17
        const val STATUS_NO_TEMPLATE = 18
    }
}
