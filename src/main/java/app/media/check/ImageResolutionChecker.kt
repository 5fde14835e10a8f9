/*
 * Rejects images whose pixel size is below the floors set in ImageChooserConfig, and can show a
 * toast. The width floor is config.maxVideoCount and the height floor is config.minVideoCount.
 * accept always passes, so the check runs only through validate.
 */
package app.media.check

import android.content.Context
import android.widget.Toast
import app.media.album.MediaContentUris
import app.ui.util.ToastUtils
import app.util.CommonUtils
import com.bytedance.mediachooser.common.ImageChooserConfig
import com.ss.android.common.lib.AppLogNewUtils

class ImageResolutionChecker(val config: ImageChooserConfig?) : ContextualMediaChecker {
    override fun validate(media: MediaContentUris.ImageSource, context: Context?, showToast: Boolean): Boolean {
        config ?: return true
        // A floor of zero or less on either side turns the whole check off; for example,
        // maxVideoCount 0 lets every image pass.
        if (config.maxVideoCount <= 0 || config.minVideoCount <= 0) {
            return true
        }
        if (media is MediaContentUris.ImageInfo) {
            if (media.imageWidth <= 0 || media.imageHeight <= 0) {
                // Without known dimensions the image cannot be checked; log it and let it pass
                val msg = CommonUtils.createStringBundle("tag", "image_no_size").apply {
                    putString("message", "${media.showImagePath} origin:${media.originImage} from:${media.fromImage}")
                }
                AppLogNewUtils.onEventV3Bundle("ugc_publish_log", msg)
                return true
            }
            // Both sides must reach their floor: with floors 720 and 1280, a 720×1280 image passes
            // and a 719×1280 image fails.
            if (media.imageWidth >= config.maxVideoCount && media.imageHeight >= config.minVideoCount) {
                return true
            } else {
                if (showToast) {
                    ToastUtils.show(context, "该图清晰度过低，请选择更清晰的图片", Toast.LENGTH_SHORT)
                }
                return false
            }
        }
        // Videos and other non-image sources are not size-checked.
        return true
    }

    override fun accept(media: MediaContentUris.ImageSource): Boolean {
        return true
    }
}
