/*
 * Collects head icon helpers for profile setup: preset gesture ids and colours, a per-account icon
 * directory, the stored gesture choice, and uploads. uploadHeadIcon snapshots a view into a
 * bitmap, saves a PNG copy under the cache root on the IO dispatcher, then passes the bitmap to
 * uploadBitmap, which turns upload exceptions into null.
 */
package app.profile.setup.headicon

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import app.cache.CacheDirs
import app.cache.CommonSpStore
import app.hybrid.monitor.util.CommonUtils
import app.image.upload.ImageUploader
import app.image.upload2.ImageUploadEvent
import app.profile.setup.EditProfileEvent
import com.bytedance.android.pi.log.PiLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HeadIconUtils {

    private val editSceneKey = ImageUploadEvent("profile_edit")

    /**
     * Seven ids, "0" through "6", since the range is inclusive.
     */
    val gestureIds = (0..6).map {
        it.toString()
    }

    val colors: List<Int> = listOf(
        -985862,
        -17477,
        -5957,
        -1507397,
        -4456517,
        -4456472,
        -4462337,
        -4473857,
        -1524737,
        -17432,
        -32640,
        -15539,
        -4001183,
        -8785287,
        -10358078,
        -10040065,
        -8816142,
        -2254337,
        -32556,
    )
    val presetColors = colors.take(8)
    /**
     * mkdir results are ignored, so existing directories are reused; the uid suffix separates
     * accounts, e.g. uid 42 gives pi.profile/head_icons42.
     */
    fun getHeadIconDir(): File {
        val appContext = CommonUtils.application
        val rootDir = File(appContext.filesDir, "pi.profile").also { it.mkdir() }
        val uid = CommonUtils.readAccountLongValue()
        return File(rootDir, "head_icons$uid").also { it.mkdir() }
    }

    /**
     * Keyed per account like the directory; an unset value means gesture "0".
     */
    fun getGestureId(): String {
        val key = "profile.gesture_id${CommonUtils.readAccountLongValue()}"
        return CommonSpStore.getStringWithDefault(key, "0")!!
    }

    /**
     * 上传图片
     * @param bitmap: 要上传的图片
     * @return String?: 上传成功返回图片URL，失败返回 null
     */
    suspend fun uploadBitmap(bitmap: Bitmap): String? {
        return try {
            // Only Exception is caught, so Errors such as OutOfMemoryError reach the caller.
            ImageUploader.uploadBitmap(bitmap, task = editSceneKey)
        } catch (e: Exception) {
            PiLog.e("Profile@Pi", "HeadIconUtils.uploadBitmap: failed", e)
            null
        }
    }

    /**
     * 截图头像并上传
     * @param view: 要截图的 view
     * @param event: 编辑事件
     * @param msgId: 失败时传给 event 的 ID
     * @return String?: 上传成功返回图片URL，失败返回 null
     */
    suspend fun uploadHeadIcon(
        view: View,
        event: EditProfileEvent,
        msgId: Int,
    ): String? {
        // Zero width or height, as before layout, makes createBitmap throw; that lands here and is
        // reported as load-bitmap-failed.
        val bitmap = try {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            bitmap
        } catch (e: Throwable) {
            PiLog.e("Profile@Pi", "HeadIconUtils.createHeadIcon: fail to alloc bitmap", e)
            null
        }
        if (bitmap == null) {
            event.reportFailure(msgId, "load-bitmap-failed")
            return null
        }
        view.draw(Canvas(bitmap))
        /**
         * 存一份到本地
         */
        withContext(Dispatchers.IO) {
            // Every call overwrites the same head_icon.png; a failed write is only logged.
            val cacheDir = File(CacheDirs.rootPath, "profile")
            cacheDir.mkdir()
            val file = File(cacheDir, "head_icon.png")
            try {
                FileOutputStream(file).use { output ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
                }
            } catch (e: IOException) {
                PiLog.e("Profile@Pi", "HeadIconUtils.uploadHeadIcon: fail to save local copy", e)
            }
        }

        // Uploads the in-memory bitmap, so it runs even if the local copy failed.
        return uploadBitmap(bitmap)
    }
}
