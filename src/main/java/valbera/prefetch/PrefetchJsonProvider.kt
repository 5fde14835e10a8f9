/*
 * Collects the text of each readable prefetch JSON file known to the loggerReporter store. For
 * each listed key it finds "<key>.prefetch.json", through resolve when the store is ready and
 * otherwise by joining getPath, the key and a separator. It reads that file as UTF-8. Absent keys,
 * missing files and read errors are skipped, so the list can hold fewer entries than there are
 * keys.
 */
package valbera.prefetch

import app.prefetch.request.PrefetchDataProvider
import okio.buffer
import okio.source
import valbera.init.ValbeRaGlobals
import java.io.File

class PrefetchJsonProvider : PrefetchDataProvider {
    override fun getPrefetchData(): List<String> {
        val list = mutableListOf<String>()
        val prefetchFileKeysList = ValbeRaGlobals.loggerReporter?.listKeys()
        // A null reporter or an empty key list yields an empty result.
        if (prefetchFileKeysList.isNullOrEmpty()) {
            return emptyList()
        }
        for (key in prefetchFileKeysList) {
            var prefetchJson: String? = null
            if (ValbeRaGlobals.loggerReporter?.containsKey(key) == true) {
                // prefetchName输入给store 后可以得到prefetch.json文件的绝对路径
                val filePathStr =
                    if (ValbeRaGlobals.loggerReporter?.isReady() == true) {
                        ValbeRaGlobals.loggerReporter?.resolve(
                            key,
                            "$key.prefetch.json"
                        )
                    } else {
                        // For key k this builds getPath() + "k" + File.separator +
                        // "k.prefetch.json".
                        ValbeRaGlobals.loggerReporter?.getPath()
                            .plus(key)
                            .plus(File.separator)
                            .plus(key)
                            .plus(".prefetch.json")
                    }
                try {
                    val file = File(filePathStr ?: "")
                    if (file.exists()) {
                        prefetchJson = file.source().buffer().use { it.readUtf8() }
                    }
                } catch (e: Exception) {
                    // A read error is printed, and that key adds nothing to the list.
                    e.printStackTrace()
                }
            }
            prefetchJson?.let { list.add(it) }
        }
        return list
    }

}
