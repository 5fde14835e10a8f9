/*
 * Uploads images, given either as file paths or as bitmaps, through BDImageXUploader after
 * fetching temporary credentials from a token endpoint. start creates the uploader right away,
 * then in a coroutine requests the authorization, applies the credentials and tuning values, hands
 * over the images and starts the upload. Results arrive through the listener's onNotify, which
 * handleNotify turns into UploadCallback calls. For bitmap uploads it also closes the uploader,
 * and it deletes temporary files. The uploader, the started flag and filePaths are shared between
 * start and those notifications. uploadBitmap wraps the whole flow as a suspend function that
 * returns the uri reported for the uploaded image.
 */
package app.image.upload

import android.graphics.Bitmap
import android.os.Build
import android.os.SystemClock
import app.download.PrivateApiManager
import app.download.check.ApiClient
import app.download.check.ApiParams
import app.image.upload2.ImageUploadEvent
import app.network.request.GetRequest
import app.hybrid.monitor.util.CommonUtils
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.uploader.ImageAuthorization
import com.bytedance.android.pi.uploader.ImageAuthorizationResponse
import com.ss.android.common.lib.AppLogNewUtils
import com.ss.bduploader.BDImageXInfo
import com.ss.bduploader.BDImageXUploader
import com.ss.bduploader.BDImageXUploaderListener
import com.ss.bduploader.UploadEventManager
import app.monitor.ExceptionReporter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.NetworkStatus
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.suspendCoroutine

/**
 * Reads all of its inputs from the Builder that build passes in, so that Builder's values at the
 * time start runs are the ones used.
 */
class ImageUploader private constructor(private val params: Builder) {

    /**
     * Set in start before the credentials are fetched. It is cleared when the auth step fails, and
     * for bitmap uploads it is also cleared when handleNotify sees code 0 or 2.
     */
    private var uploader: BDImageXUploader? = null

    // Set once the upload credentials have been applied, cleared when a single image fails
    @Volatile
    private var started: Boolean = false

    // Temporary files written from bitmaps, deleted when the upload finishes
    private var filePaths: MutableList<String>? = null

    /**
     * Returns at once. Failures before the upload starts reach the callback as -102 when the
     * uploader can't be constructed, or as -105 when the auth request throws or returns no
     * authorization. In both -105 cases the uploader is closed first.
     */
    fun start() {
        val imageXUploader: BDImageXUploader
        try {
            imageXUploader = BDImageXUploader()
        } catch (e: Exception) {
            PiLog.w(TAG, "create BDImageXUploader failed, $e")
            params.callback?.onError(
                -102L,
                "create BDImageXUploader failed", e
            )
            return
        }
        uploader = imageXUploader
        // GlobalScope lets start stay a plain function while the suspend auth request runs; the
        // Job it returns is not kept.
        GlobalScope.launch {
            val authResponse: ImageAuthorization?
            try {
                // A response without imageAuthorization yields null here, and the null check below
                // handles it rather than the catch.
                authResponse = requestImageAuth(params.serviceId)?.imageAuthorization
            } catch (e: Exception) {
                imageXUploader.close()
                uploader = null
                params.callback?.onError(
                    -105L,
                    "query image auth failed", e
                )
                return@launch
            }
            if (authResponse == null) {
                imageXUploader.close()
                uploader = null
                params.callback?.onError(
                    -105L,
                    "image auth is null !!!"
                )
                return@launch
            }

            // Set only after authorization has succeeded and before the listener is attached, so
            // notifications see it as true unless a single image later fails.
            started = true
            val uploader = imageXUploader
            uploader.setUploadDomain("imagex.bytedanceapi.com")
            // The credentials and the service ID applied come from the fetched authorization;
            // params.serviceId only chose what to request.
            uploader.setTopAccessKey(authResponse.accessKeyId)
            uploader.setTopSecretKey(authResponse.secretAccessKey)
            uploader.setTopSessionToken(authResponse.sessionToke)
            uploader.setServiceID(authResponse.serviceId)
            uploader.setFileRetryCount(2) //每个文件上传重试次数
            // 1024 * 1024 * 3 is 3 MiB, or 3,145,728 bytes, and the slice size below uses the same
            // value.
            uploader.setSliceThreshold(1024 * 1024 * 3) // 设置断点上传门槛，超过这个门槛则断点上传
            uploader.setSocketNum(2) //设置同时上传文件的并发数
            uploader.setSliceSize(1024 * 1024 * 3) //分片大小
            uploader.setSliceRetryCount(2) //分片上传重试的次数
            uploader.setEnableHttps(1) //开启https
            uploader.setNetworkType(403, 0)
            uploader.setNetworkType(404, 1)

            // Below Android 10, bitmaps are written to temporary files and handed over as paths.
            // From Android 10 on, both kinds of input go through reader objects instead, and this
            // class writes no temporary files.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val paths = params.imagePaths
                if (!paths.isNullOrEmpty()) {
                    uploader.setFilePath(paths.size, paths)
                }
                val bitmapWraps = params.bitmapWraps
                if (!bitmapWraps.isNullOrEmpty()) {
                    val pathsArray: MutableList<String> = ArrayList()
                    // Assigned before the loop fills it, so handleNotify can delete whichever
                    // files were written.
                    filePaths = pathsArray
                    for (it in bitmapWraps) {
                        val file = saveBitmapToFile(it)
                        // A bitmap that could not be saved still gets an entry, an empty path, so
                        // the list keeps one entry per bitmap, in order.
                        pathsArray.add(if (file != null && file.exists()) file.absolutePath else "")
                    }
                    uploader.setFilePath(pathsArray.size, pathsArray.toTypedArray())
                }
            } else {
                val paths = params.imagePaths
                if (!paths.isNullOrEmpty()) {
                    val reader = PathImageReader(paths)
                    uploader.setMediaDataReader(reader, paths.size)
                }
                val bitmapWraps = params.bitmapWraps
                if (!bitmapWraps.isNullOrEmpty()) {
                    val mediaDataReader = BitmapImageReader(bitmapWraps)
                    uploader.setMediaDataReader(mediaDataReader, bitmapWraps.size)
                }
            }

            uploader.setListener(object : BDImageXUploaderListener {
                // Returns 1 when the network counts as available and 0 otherwise; errorCode and
                // tryCount are only logged. When privateApiAccessEnabled is off, the current
                // status is not queried and UNKNOWN is judged instead.
                override fun imageXUploadCheckNetState(errorCode: Int, tryCount: Int): Int {
                    PiLog.d(TAG, "imageUploadCheckNetState, errorCode = $errorCode, tryCount = $tryCount")
                    val context = CommonUtils.getAppContext()
                    val status = if (!PrivateApiManager.config.privateApiAccessEnabled) {
                        NetworkStatus.State.UNKNOWN
                    } else {
                        NetworkStatus.currentStatus(context)
                    }
                    return if (status.isAvailable()) 1 else 0
                }

                override fun onLog(what: Int, code: Int, info: String?) {
                    PiLog.d(TAG, "upload image log, what = $what, code = $code, info = $info")
                }

                override fun onNotify(what: Int, timestamp: Long, info: BDImageXInfo?) {
                    // Catching Throwable stops an exception thrown by a callback or by event
                    // reporting from escaping back into the uploader's listener call. Such an
                    // exception is logged and reported instead.
                    try {
                        handleNotify(params.callback, what, timestamp, info)
                    } catch (throwable: Throwable) {
                        PiLog.w(TAG, "onNotify error, what = $what, parameter = $timestamp", throwable)
                        ExceptionReporter.report(throwable, "IMAGEX_ON_NOTIFY_ERROR")
                    }
                }

            })
            // The listener is attached before this call, so notifications from this run reach
            // handleNotify.
            uploader.start()
        }
    }

    /**
     * Maps uploader notification codes to callback calls, and ignores codes other than 0, 2, 6 and
     * 7. The uploader is closed and cleared only for fromBitmaps uploads, so other uploads keep
     * the instance open after they complete.
     */
    private fun handleNotify(callback: UploadCallback?, what: Int, timestamp: Long, info: BDImageXInfo?) {
        when (what) {
            // upload finished: release the uploader, report events and remove temporary files
            0 -> {
                if (params.fromBitmaps) {
                    uploader?.close()
                    uploader = null
                }
                // Queued uploader events are popped and sent to the app log only when started is
                // false, which after a run means code 7 reported a failed image. Otherwise they
                // are not popped here.
                if (!started) {
                    val eventArrayJson = UploadEventManager.instance.popAllEvents()
                    eventArrayJson?.let {
                        val len = eventArrayJson.length()
                        if (len > 0) {
                            for (i in 0 until len) {
                                val eventJson = eventArrayJson.optJSONObject(i)
                                // Entries without an event name are skipped, because that name is
                                // the key passed to onEventV3.
                                if (eventJson != null && eventJson.has("event")) {
                                    val event = eventJson.optString("event")
                                    AppLogNewUtils.onEventV3(event, eventJson)
                                    PiLog.w(TAG, "report log: $eventJson")
                                }
                            }
                        }
                    }
                }
                // Temporary files are removed only on code 0, not on code 2.
                filePaths?.forEach {
                    File(it).let { file ->
                        if (file.exists()) {
                            file.delete()
                        }
                    }
                }
            }
            // whole upload failed
            2 -> {
                // Only the code is passed, falling back to -101 when there is no info.
                callback?.onError(info?.mErrorCode ?: -101L)
                if (params.fromBitmaps) {
                    uploader?.close()
                    uploader = null
                }
            }
            // one image uploaded
            6 -> {
                // The image key becomes uri, which CoroutineCallback returns with a non-null
                // assertion; progress, index and metadata are copied as they are.
                callback?.onSuccess(
                    UploadImageInfo(
                        info?.mImageTosKey,
                        info?.mProgress,
                        info?.mFileIndex,
                        null,
                        info?.mMetaInfo,
                        info?.mEncryptionMeta
                    )
                )
            }
            // one image failed
            7 -> {
                // Clearing started makes the later code 0 pop and report the uploader's events.
                started = false
                // The failure goes out through onProgress with progress 0 and an UploadException
                // holding the error code, or -101 if there is none.
                callback?.onProgress(
                    UploadImageInfo(
                        info?.mImageTosKey,
                        0L,
                        info?.mFileIndex,
                        UploadException(info?.mErrorCode ?: -101L, null),
                        info?.mMetaInfo,
                        info?.mEncryptionMeta
                    )
                )
            }
        }
    }

    /**
     * Requests authorization for serviceId, sent as the service_name parameter. Exceptions from
     * ApiClient.execute propagate to start, which reports them as -105.
     */
    private suspend fun requestImageAuth(serviceId: Int): ImageAuthorizationResponse? {
        val response: ImageAuthorizationResponse = ApiClient.execute(
            GetRequest().apply {
                setUrl("https://api.upload-service.example/pi/api/client_logic/image/token")
                setParams(ApiParams().apply { add("service_name", serviceId) })
            },
            ImageAuthorizationResponse::class.java
        )
        return response
    }

    /**
     * A mutable configuration that ImageUploader keeps by reference, so changes made after build
     * still affect a later start.
     */
    class Builder {

        var imagePaths: Array<String>? = null

        var bitmapWraps: Array<BitmapWrap>? = null

        /**
         * Sent as service_name when requesting authorization.
         */
        var serviceId: Int = 1

        internal var callback: UploadCallback? = null

        /**
         * Controls only whether handleNotify closes the uploader on completion or failure; it does
         * not choose the input.
         */
        var fromBitmaps: Boolean = false

        fun build(): ImageUploader {
            // Empty input is only logged. The uploader is still built, and start will run with no
            // images set.
            if (imagePaths.isNullOrEmpty() && bitmapWraps.isNullOrEmpty()) {
                PiLog.w(TAG, "upload image paths or bitmaps must not be null !!!")
            }
            return ImageUploader(this)
        }

    }

    companion object {

        private const val TAG = "PiImageUploader"

        /**
         * Suspends until CoroutineCallback resumes it with the uploaded image's uri or with an
         * exception. The running flag and start time are set only if the task is not already
         * running, so a reused task keeps its first start time.
         */
        suspend fun uploadBitmap(
            bitmap: Bitmap,
            mimeType: String = "image/png",
            quality: Int = 100,
            task: ImageUploadEvent = ImageUploadEvent("unknown")
        ): String {
            return suspendCoroutine { continuation ->
                if (!task.running) {
                    task.running = true
                    task.startTime = SystemClock.uptimeMillis()
                }
                task.imageType = mimeType
                task.compressQuality = quality
                // Size in KB before compression. For example, a 1080×1920 ARGB_8888 bitmap has
                // rowBytes 4320, and 4320 × 1920 / 1024 gives 8100.
                task.imageUploadSize = (bitmap.rowBytes * bitmap.height).toLong() / 1024
                Builder().apply {
                    fromBitmaps = true
                    bitmapWraps = arrayOf(BitmapWrap(bitmap, mimeType, quality))
                    callback = CoroutineCallback(task, continuation)
                }.build().start()
            }
        }

        /**
         * Writes the bitmap to a new file under the external cache img folder, named temp_ plus
         * nanoTime and an extension, and returns that file. It returns null only for a recycled
         * bitmap. A failed write is only logged, so the returned file may not exist, which is why
         * start checks exists.
         */
        fun saveBitmapToFile(bitmapWrap: BitmapWrap): File? {
            if (bitmapWrap.bitmap.isRecycled) {
                return null
            }
            val cacheDir = File("${CommonUtils.getAppContext().externalCacheDir}/img")
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            var outputStream: FileOutputStream? = null
            var ext = "jpeg"
            // png and webp get their own format and extension; every other mime type, unknown ones
            // included, is written as JPEG with the extension jpeg.
            val compressFormat = when (bitmapWrap.mimeType) {
                "image/png" -> {
                    ext = "png"
                    Bitmap.CompressFormat.PNG
                }
                "image/webp" -> {
                    ext = "webp"
                    Bitmap.CompressFormat.WEBP
                }
                "image/jpeg", "image/jpe", "image/jpg" -> {
                    Bitmap.CompressFormat.JPEG
                }
                else -> {
                    Bitmap.CompressFormat.JPEG
                }
            }
            return File("$cacheDir/temp_${System.nanoTime()}.$ext").also {
                try {
                    outputStream = FileOutputStream(it)
                    bitmapWrap.bitmap.compress(compressFormat, bitmapWrap.index, outputStream)
                } catch (e: Exception) {
                    PiLog.w(TAG, e.toString())
                } finally {
                    try {
                        outputStream?.close()
                    } catch (e: Exception) {
                        PiLog.w(TAG, e.toString())
                    }
                }
            }
        }

    }
}
