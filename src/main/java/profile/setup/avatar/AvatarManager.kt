/*
 * Stores the avatar at a fixed path, profile/avatar.png under the app directory, and shows it
 * locally at once. It then uploads it and registers it through UserInfoManager in a background
 * loop that retries every 3 seconds. onAvatarImgGenerated launches that loop in GlobalScope and
 * keeps its Job in avatarJob. getAvatarImgFile joins that Job first, so callers get the path only
 * after the loop ends. A successful upload ends the loop even if the server rejects it. Failures
 * go to the optional EditProfileEvent.
 */
package profile.setup.avatar

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.cache.CacheDirs
import app.image.upload.ImageUploader
import app.image.upload2.ImageUploadEvent
import app.profile.impl.UserInfoManager
import app.profile.setup.EditProfileEvent
import com.bytedance.android.pi.log.PiLog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AvatarManager {
    val AVATAR_EDIT_KEY = ImageUploadEvent("avatar_edit")
    /**
     * This holds the latest upload loop and is never reset. Once that loop has completed, join
     * returns immediately.
     */
    private var avatarJob: Job? = null

    // 获取头像图片文件路径。
    // 若有Job在运行，则等待其结束后获取。
    suspend fun getAvatarImgFile(): File {
        if (null != avatarJob) {
            avatarJob?.join()
        }
        val file = File(CacheDirs.getAppDir(), "profile")
        // The mkdir result is ignored; it returns false if the folder already exists.
        file.mkdir()
        return File(file, "avatar.png")
    }

    suspend fun onAvatarImgGenerated(event: EditProfileEvent?) {
        val file = File(CacheDirs.getAppDir(), "profile")
        file.mkdir()
        val imgFile = File(file, "avatar.png")
        // 更新本地头像图片
        UserInfoManager.preSetAvatarImg(imgFile)
        // 开始上传，每3秒重试一次，直至上传成功并提交给服务器为止
        avatarJob = GlobalScope.launch {
            while (isActive) {    // Job被取消时停止重试
                // Only an unreadable bitmap or a null upload result returns false and triggers
                // another try. For example, two failures followed by a success finish after about
                // 6 seconds of delay plus the attempt times.
                val successful = setAvatarImg(event, imgFile)
                if (successful)
                    break
                delay(3000)
            }
        }
    }

    // 上传头像图片，并提交给服务器。上传成功返回true(不论服务器结果),否则false
    private suspend fun setAvatarImg(event: EditProfileEvent?, imgFile: File): Boolean {
        val bitmap: Bitmap?
        try {
            // The decode runs on the IO dispatcher to keep file reading off the caller's thread.
            bitmap = withContext(Dispatchers.IO) {
                BitmapFactory.decodeFile(imgFile.absolutePath)
            }
        } catch (e: Throwable) {
            event?.reportFailure(-1, "load-bitmap-failed")
            PiLog.e("Profile@Pi", "AvatarManager.setAvatarImg: fail to load bitmap, $e")
            return false
        }

        // decodeFile gives null when the file is missing or cannot be decoded.
        if (bitmap == null) {
            event?.reportFailure(-1, "load-bitmap-failed")
            PiLog.e("Profile@Pi", "AvatarManager.setAvatarImg: fail to load bitmap, decoded null")
            return false
        }
        val uploadResult = uploadBitmap(bitmap)
        if (uploadResult == null) {
            event?.reportFailure(-1, "upload-bitmap-failed")
            return false
        }
        val res = UserInfoManager.setAvatarImg(imgFile, uploadResult)
        // A null response or a non-zero baseResp.code is reported as a server failure. It still
        // returns true, so the loop stops.
        if (null == res || res.baseResp.code != 0) {
            event?.reportFailure(-1, "server-failed")
        } else {
            event?.reportSuccess(-1)
        }
        PiLog.i("Profile@Pi", "AvatarManager.setAvatarImg: res = $res")
        return true
    }

    /**
     * 上传bitmap到服务器
     * @return 上传结果，失败返回null
     */
    private suspend fun uploadBitmap(img: Bitmap): String? {
        // Only Exception is caught; other Throwables propagate to the retry loop.
        return try {
            val result = ImageUploader.uploadBitmap(img, task = AVATAR_EDIT_KEY)
            result
        } catch (e: Exception) {
            PiLog.e("Profile@Pi", "AvatarManager.uploadBitmap: failed", e)
            null
        }
    }
}
