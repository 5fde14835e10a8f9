/*
 * Validates a picked item for upload and returns false when it breaks a limit, with an optional
 * toast. Videos are checked against the duration and size limits in ImageChooserConfig and must be
 * .mp4 files. Images are only checked for GIF size against MediaContentUris.maxGifSizeMb. accept
 * always passes, so the rules apply only through validate.
 */
package app.media.check

import android.content.Context
import android.widget.Toast
import app.media.album.MediaContentUris
import app.ui.util.FileUtils
import app.ui.util.ToastUtils
import app.util.CommonUtils
import com.bytedance.android.pi.R
import com.bytedance.mediachooser.common.ImageChooserConfig
import java.util.Locale

class UploadMediaValidator(context: Context?, var config: ImageChooserConfig?) : ContextualMediaChecker {

    override fun validate(media: MediaContentUris.ImageSource, context: Context?, showToast: Boolean): Boolean {
        var check = true
        var errorMsg = ""
        if (media is MediaContentUris.VideoItem) {
            val config = config
            val item = media
            // Without a config or a context, the video limits cannot be read or the message built,
            // so the video passes.
            if (config != null && context != null) {
                val maxDuration = config.maxVideoDuration
                val maxSize = config.maxFileSize
                val minDuration = config.minVideoDuration
                // Checks run in order and only the first failure sets the message: too short, then
                // too long, then too large, then the wrong type.
                if (item.duration < minDuration) {
                    errorMsg = context.resources.getString(
                            R.string.album_choose_upload_video_duration_too_short,
                            MediaContentUris.formatDuration(minDuration)
                    )
                    check = false
                } else if (item.duration > maxDuration) {
                    errorMsg = context.resources.getString(
                            R.string.album_choose_upload_video_duration_too_long,
                            MediaContentUris.formatDuration(maxDuration)
                    )
                    check = false
                } else if (item.size > maxSize || FileUtils.getFileSize(item.videoPath) > maxSize) {
                    errorMsg = context.getString(R.string.album_upload_video_size_too_large)
                    check = false
                } else if (item.videoPath?.lowercase(Locale.US)?.endsWith(".mp4") != true) {
                    errorMsg = context.getString(R.string.album_upload_video_type_unsupported)
                    check = false
                }
                if (!check && showToast) {
                    ToastUtils.show(context, errorMsg, Toast.LENGTH_SHORT)
                }
            }
        } else {
            val item = media
            // The size is in bytes and is turned into megabytes here: a 6291456-byte GIF is 6.0 MB
            // and fails when maxGifSizeMb is 5. Non-GIF images always pass.
            if ("image/gif" == item.mimeType && (item.size / 1024.0 / 1024.0 <= MediaContentUris.maxGifSizeMb).not()) {
                errorMsg = CommonUtils.appendIntString(CommonUtils.newBuilderWithText("暂不支持 "), MediaContentUris.maxGifSizeMb, "M 以上的动图")
                check = false
            }
            if (!check && showToast) {
                ToastUtils.show(context, errorMsg, Toast.LENGTH_SHORT)
            }
        }
        return check
    }

    override fun accept(media: MediaContentUris.ImageSource): Boolean {
        return true
    }
}
