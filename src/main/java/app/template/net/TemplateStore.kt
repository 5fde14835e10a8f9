package app.template.net

import net.jalvovia.client.GsonConverterFactory
import com.google.gson.GsonBuilder
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Template loading helpers and shared state
 *
 */
object TemplateStore {
    // 请求进行中时保存的回调
    @JvmField
    val memoryCache = ConcurrentHashMap<String, Any>()

    /**
     * Holds URLs with a request in flight. loadTemplate checks it before starting a new request.
     */
    @JvmField
    val pendingUrls = ConcurrentHashMap<String, Any>()

    /**
     * Reads to the end in 4096-byte chunks and closes the stream in finally. On an exception it
     * prints the trace and rethrows it.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun readAll(inStream: BufferedInputStream): ByteArray {
        var byteOut: ByteArrayOutputStream? = null
        try {
            byteOut = ByteArrayOutputStream()
            val buffer = ByteArray(4096)
            var length: Int = inStream.read(buffer)
            while (length != -1) {
                byteOut.write(buffer, 0, length)
                length = inStream.read(buffer)
            }
            return byteOut.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            inStream.close()
            byteOut?.close()
        }
    }


    /**
     * Shared lenient Gson codec for template sessions.
     */
    @JvmField
    val jsonCodec: GsonConverterFactory = run {
        val gson = GsonBuilder().setLenient().create()
        GsonConverterFactory(gson)
    }
}
