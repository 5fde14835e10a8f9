/*
 * Decides whether an album image counts as a copyable GIF, using the declared MIME type when copy
 * mode is on and otherwise checking the file's content.
 */
package app.ui.util

import android.os.Build
import android.os.Environment
import app.media.album.MediaContentUris.ImageInfo
import app.service.locator.ServiceManager
import com.bytedance.mediachooser.depend.IMediaChooserDepend
import java.io.File
import j.g.n.g.image.ImageTypeChecker

class ImageCopyChecker {

    companion object {
        /**
         * This is evaluated once per process and is true on Android 10 and later unless the app
         * still runs with legacy external storage.
         */
        private val useScopedStorage: Lazy<Boolean> = lazy {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()
        }

        @JvmStatic
        fun isCopyableImage(imageInfo: ImageInfo): Boolean {
            if (isCopyEnabled()) {
                return "image/gif" == imageInfo.mimeType
            }

            return try {
                ImageTypeChecker.isGif(File(imageInfo.showImagePath))
            } catch (e: Exception) {
                // A missing or unreadable file is treated as not a GIF.
                false
            }
        }

        @JvmStatic
        fun isCopyEnabled(): Boolean {
            val service = ServiceManager.getService(IMediaChooserDepend::class.java)
            return (service?.isUseCopy() ?: false) && useScopedStorage.value
        }
    }

}
