/*
 * Keeps asset bytes in a shared concurrent map keyed by asset name and answers template requests
 * from that map. loadAsset fills an entry and provideTemplate only reads it, so a name must be
 * loaded first, or the callback gets status 15.
 */
package app.template.local

import account.api.job.readStreamBytes
import android.content.Context
import valbera.init.ValbeRaGlobals
import valbera.resource.loader.ResourceCallback
import java.io.BufferedInputStream
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * 基于assets的离线模板提供者
 *
 */
object LocalTemplateProvider {

    /**
     * 缓存
     */
    @JvmField
    var bytesCache = ConcurrentHashMap<String, ByteArray>()
    @JvmField
    var nameCache = ConcurrentHashMap<String, String>()

    /**
     * 读取assets文件的字节数组并放入缓存
     */
    @Synchronized
    fun loadAsset(
        context: Context?,
        name: String,
    ) {
        // A null context returns without caching anything, which leaves provideTemplate to report
        // status 15.
        if (context == null) {
            return
        }
        try {
            val open: InputStream = context.assets.open(name)
            val buffStream: BufferedInputStream = BufferedInputStream(open)
            bytesCache.put(name, readStreamBytes(buffStream))
        } catch (e: Throwable) {
            // Any read failure is logged and leaves no entry for the name.
            ValbeRaGlobals.logger.error("LynxLocalTemplateProvider", "", e)
        }
    }

    /**
     * 根据模板名称获取模板数据
     *
     * @param name // 存储在assets目录下的模板文件名
     */
    fun provideTemplate(name: String, callback: ResourceCallback?) {
        val data: ByteArray? = bytesCache[name]
        if (data != null && data.isNotEmpty()) {
            callback?.onDataReceived(data, name, -1, "local_file")
        } else {
            callback?.onStatus(15)
        }
    }


}
