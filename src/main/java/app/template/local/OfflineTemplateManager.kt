/*
 * Loads channel templates from an on-device directory, answering from a 64-entry memory cache or
 * handing misses to a background task. The first loadTemplate call clears that directory on a
 * worker thread. While the clear runs, initialized stays true and requests are parked in
 * pendingRequests; InitDoneCallback then clears the flag and replays them. unzipTemplate checks an
 * archive's header, extracts it under rootDir/channel and writes a marker file in its top-level
 * folder.
 */
package app.template.local

import account.api.job.deleteRecursively
import account.api.job.readAllText
import android.text.TextUtils
import android.util.LruCache
import app.network.util.NetworkUtils
import app.task.async.AsyncResultTask
import app.task.async.ExecutorTask
import app.task.async.ResultCallback
import app.task.async.ResultSupplier
import app.template.channel.ChannelTemplate
import app.util.CommonUtils
import org.json.JSONObject
import valbera.init.ValbeRaGlobals
import valbera.init.archive.ArchiveSignatures
import valbera.resource.loader.ResourceCallback
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * 离线模板处理管理器
 *
 */
object OfflineTemplateManager {
    /**
     * Keyed by absolute template.js path; only hits holding non-empty bytes are served.
     */
    @JvmField
    var cache = LruCache<String, ByteArray>(64)
    @JvmField
    var versions = ConcurrentHashMap<String, Int>()
    /**
     * Read by getModifiedTime, using the same path key as cache.
     */
    @JvmField
    var modifiedTimes = ConcurrentHashMap<String, Long>()
    /**
     * Filled only while initialized is true and drained by InitDoneCallback.
     */
    @JvmField
    var pendingRequests = HashSet<PendingRequest>()
    private const val dirName = "valbera_online_template"
    @JvmField
    var rootDir = ""
    /**
     * True means the directory clear is still running, not that setup is finished; loadTemplate
     * queues requests while it is set.
     */
    @JvmField
    var initialized = false
    /**
     * Set once, so later initDirectory calls return at once and the clear runs only one time.
     */
    @JvmField
    var initStarted = false

    fun initDirectory() {
        if (initStarted) {
            return
        }

        val stringBuilder : StringBuilder = StringBuilder()
        // Without an application, rootDir becomes "/valbera_online_template". loadTemplate
        // recomputes it later.
        val filesDir = ValbeRaGlobals.application?.filesDir?.absolutePath ?: ""
        rootDir = CommonUtils.appendThreeToString(stringBuilder, filesDir, "/", dirName)
        // 目录清空完成之前，请求先排队等待
        initialized = true
        initStarted = true
        // 把清空目录的这件事 放到异步线程里去
        ExecutorTask.execute(DirectoryInitTask(), InitDoneCallback)
    }

    /**
     * 加载离线模板方法
     *
     * @param callback 通过这个回调方法，处理业务
     * @param option 加载模板时候需要的模板信息
     */
    fun loadTemplate(option: ChannelTemplate, callback: ResourceCallback) {
        // Each request first makes sure the clear has started; on the very first call this causes
        // the request to be queued below.
        initDirectory()
        if (ValbeRaGlobals.envSettings.isOffline()) {
            callback.onStatus(19)
            return
        }
        if (TextUtils.isEmpty(option.channel) || TextUtils.isEmpty(option.templateKey)) {
            callback.onStatus(22)
            return
        }

        // Queued requests skip the offline and field checks for now; the replay through
        // loadTemplate runs those checks again.
        if (initialized) {
            val request = PendingRequest(callback, option)
            pendingRequests.add(request)
            return
        }

        val zipName: String = CommonUtils.appendTwoStrings(
            StringBuilder().append(option.channel).append("/"),
            option.templateKey, ".zip"
        )

        // 如果没有获取到离线模板包路径，查询不到离线包
        if (NetworkUtils.equalsOrBothEmpty(rootDir, "/$dirName")) {
            // Without an application the method returns here, and the callback receives nothing.
            val filesDir: String = ValbeRaGlobals.application?.filesDir?.absolutePath
                ?: return
            rootDir = CommonUtils.concatCharString(filesDir, '/', dirName)
        }

        // Built the same way as the key getModifiedTime reads, so cache and modifiedTimes share
        // one path per channel and key.
        val absoluteFilePath =
            CommonUtils.concatStrings("${rootDir}/${option.channel}/${option.templateKey}", "/template.js")

        val data = cache[absoluteFilePath]
        if (data != null && data.isNotEmpty()) {
            callback.onDataReceived(
                data,
                absoluteFilePath,
                getModifiedTime(option.channel, option.templateKey),
                "online_cache"
            )
            return
        }
        val loader = ClickContainer(absoluteFilePath, option, zipName)
        val subscriber = ActivityCallback(absoluteFilePath, callback, option)
        val task = AsyncResultTask(loader, subscriber)
        // When no executor has been set, a single-thread one is created, so tasks submitted
        // through it run one at a time.
        if (AsyncResultTask.executor == null) {
            AsyncResultTask.executor = Executors.newSingleThreadExecutor()
        }
        AsyncResultTask.executor!!.submit(task)
    }

    /**
     * 获取模板文件的修改时间
     *
     * @param channel 渠道
     * @param templateKey 模板key
     */
    fun getModifiedTime(channel: String, templateKey: String): Long {
        // Returns -1 when no time is recorded for the path.
        return modifiedTimes[CommonUtils.concatStrings("$rootDir/$channel/$templateKey", "/template.js")]?.toLong() ?: -1L
    }

    /**
     * 读取json文件，失败时返回null
     */
    fun readJson(path: String?): JSONObject? {
        // Any Exception, including a missing file or malformed JSON, ends in null.
        try {
            val content = readAllText(BufferedReader(InputStreamReader(FileInputStream(File(path)))))
            return JSONObject(content)
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * 解压缩模板归档文件(支持：zip格式)
     *
     * @param src 归档文件路径
     * @param option 指定channel和template的具体信息，这其中指定了zip包到目标目录的映射关系。
     * @return zip包内第一级路径
     * @throws Exception
     */
    @Throws(Exception::class)
    fun unzipTemplate(src: String, option: ChannelTemplate): String {
        // 验证文件是否为 zip 格式文件
        val archiveFile = File(src)
        // Stays false unless the path is an existing regular file whose first four bytes match one
        // of the two signatures; a read of fewer than four bytes also counts as not an archive.
        var isZipFile = false
        if (archiveFile.exists() && !archiveFile.isDirectory) {
            var input: InputStream? = null
            try {
                input = FileInputStream(archiveFile)
                val head = ByteArray(4)
                val bRead = input.read(head, 0, head.size) == 4
                // 是否为zip格式文件
                isZipFile = bRead && (
                        Arrays.equals(ArchiveSignatures.signature1, head)
                                || Arrays.equals(ArchiveSignatures.signature2, head)
                        )
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    input?.close()
                } catch (e: Exception) {
                }
            }
        }

        // 异常，这个不是归档文件
        if (!isZipFile) {
            // Thrown before anything is deleted or written.
            throw IllegalArgumentException(CommonUtils.concatThree("file:", src, " is not a archive file!"))
        }

        // 目标目录已存在，删除
        File(rootDir + "/" + option.channel + "/" + option.templateKey).let {
            // Only the channel/templateKey folder is removed, while extraction writes under
            // rootDir/channel using the archive's own paths.
            if (it.exists()) {
                deleteRecursively(it)
            }
        }

        val targetDir = rootDir + "/" + option.channel

        var firstZipPath: String = ""
        val inputStream = ZipInputStream(FileInputStream(src))
        try {
        while (true) {
            // A null entry means the archive is exhausted and ends the loop.
            val nextEntry: ZipEntry? = inputStream.nextEntry ?: break

            val zipEntryPath = nextEntry!!.name
            // One entry with .. in its name aborts the whole extraction, although entries written
            // before it stay on disk.
            if (zipEntryPath.contains("..")) {
                throw SecurityException("zip is not safe")
            }
            // The first entry fixes firstZipPath: walking up its parents turns "k/a/b.js" into
            // "k".
            if (TextUtils.isEmpty(firstZipPath)) {
                var file: File = File(zipEntryPath)
                // zip包内第一级路径
                while ((!TextUtils.isEmpty(file.parent))) {
                    file = file.parentFile
                }
                firstZipPath = file.path
            }

            if (nextEntry.isDirectory) {
                // Directory entry names end in a separator, so "k/sub/" becomes "k/sub".
                val tempPath = zipEntryPath.substring(0, zipEntryPath.length - 1)
                val sub = File(CommonUtils.appendTwoStrings(CommonUtils.newStringBuilder(targetDir), File.separator, tempPath))
                // 创建文件夹
                if (!sub.exists()) {
                    sub.mkdirs()
                }
                continue
            }

            val sub = File(CommonUtils.appendTwoStrings(CommonUtils.newStringBuilder(targetDir), File.separator, zipEntryPath))
            // 创建文件夹
            if (!sub.parentFile.exists()) {
                sub.parentFile.mkdirs()
            }
            sub.createNewFile()
            // 读取文件流
            val os = FileOutputStream(sub)
            try {
                val buff = ByteArray(1024)
                var len: Int = 0
                // Reads only the current entry; read returns -1 at the end of that entry, not at
                // the end of the archive.
                while ((inputStream.read(buff).also { len = it }) != -1) {
                    os.write(buff, 0, len)
                    os.flush()
                }
            } finally {
                os.close()
            }
        }
        } finally {
            inputStream.close()
        }

        if (firstZipPath.endsWith("/")) {
            firstZipPath.replace("/", "")
        }
        // 创建一个标记文件，表示读取完毕了
        val markFile = File(CommonUtils.newStringBuilder(targetDir).append(File.separator).append(firstZipPath)
            .append(File.separator).append("gecko_activate_done").toString()
        )
        // The marker sits in targetDir/firstZipPath and is created only after every entry has been
        // extracted.
        if (!markFile.exists()) {
            markFile.createNewFile()
        }

        return firstZipPath
    }

    // 等待目录清空完成的请求
    class PendingRequest(var callback: ResourceCallback, var option: ChannelTemplate)

    /**
     * 删除本地文件那一步的这种，异步任务
     */
    class DirectoryInitTask : ResultSupplier<Any?> {
        /**
         * Computes a result, or throws an exception if unable to do so.
         *
         * @return computed result
         */
        override fun supply(): Any? {
            // Returns false when there is no application and true otherwise, even after an
            // IOException; InitDoneCallback ignores the value.
            try {
                val absolutePath = ValbeRaGlobals.application?.filesDir?.absolutePath ?: return false
                deleteRecursively(File("${absolutePath}/${dirName}"))
            } catch (e: IOException) {}
            return true
        }
    }

    /**
     * 清空了本地文件的回调
     */
    object InitDoneCallback : ResultCallback<Any?> {
        /**
         * Accepts the result of an asynchronous computation.
         *
         * @param result the result supplied to this callback
         */
        override fun onResult(result: Any?) {
            // Cleared before the replay, so replayed loadTemplate calls get past the queue check
            // and do not add to the set being iterated.
            initialized = false
            for (req in pendingRequests) {
                loadTemplate(req.option, req.callback)
            }
            pendingRequests.clear()
        }
    }
}
