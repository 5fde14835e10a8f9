package j.g.e0.media.loader

import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.text.TextUtils
import account.api.job.isHttpUrl
import app.common.base.util.runOnMainThread
import app.mediachooser.config.ChooserConfig
import app.ui.util.FileUtils
import app.ui.util.ImageCopyChecker
import app.ui.util.MediaCopyCache
import java.io.File

class ImageOrientationLoader(
    private val path: String,
    private val callback: LoadCallback,
) : () -> Unit {
    override fun invoke() {
        var targetPath = path

        if (isHttpUrl(path)) {
            val resolved = ChooserConfig.imageLoader.getCachedFile(path)
            // When there is no cached file, the path becomes empty and the zero-result branch
            // below runs.
            targetPath = resolved?.absolutePath.orEmpty()
        }
        
        if (ImageCopyChecker.isCopyEnabled() && path.startsWith("content://")) {
            val cache = MediaCopyCache
            val segment = Uri.parse(path).lastPathSegment
            val timestamp = segment ?: System.currentTimeMillis().toString()
            // Slashes are removed and only the last 17 characters are kept. For example,
            // "image:1234567890123456789" (25 characters) becomes "34567890123456789".
            var name = timestamp.replace("/", "")
            // only the last 17 characters are kept as the file name
            if (name.length > 17) {
                name = name.substring(name.length - 17)
            }
            val dirRaw = cache.getCopyDirectory(false)
            // An empty directory is treated as missing, which leaves the target path empty.
            val dir = dirRaw.let { if (TextUtils.isEmpty(dirRaw).not()) it else null }
            targetPath = dir?.let { "$it$name" }.orEmpty()
            val existing = FileUtils.isExistingFile(targetPath)
            // An existing copy of zero length counts as absent, so it is copied again.
            val exists = existing && File(targetPath).length() > 0L

            targetPath = if (!exists) {
                cache.copyToFile(Uri.parse(path), File(targetPath))
            } else {
                targetPath
            }
        }

        if (targetPath.isNullOrEmpty()) {
            runOnMainThread {
                callback.onLoaded(0, 0, 0, targetPath)
            }
            return
        }

        val rotation = try {
            // Mirrored or transposed EXIF orientations, and any read failure, map to zero
            // rotation.
            when (ExifInterface(targetPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (ignored: Exception) {
            0
        }

        val widthHeight = intArrayOf(0, 0)
        // Decodes only the header to get the dimensions, without allocating pixels.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        try {
            BitmapFactory.decodeFile(targetPath, options)
            widthHeight[0] = options.outWidth
            widthHeight[1] = options.outHeight
        } catch (ignored: Exception) {
            // leave defaults
        }

        runOnMainThread {
            callback.onLoaded(rotation, widthHeight[0], widthHeight[1], targetPath)
        }
    }
}
