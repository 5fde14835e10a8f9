/*
 * Rejects picked media whose file is no longer on disk: images are checked by showImagePath and
 * videos by videoPath. A miss is logged as a "ugc_publish_log" event with paths and item details,
 * and then the method returns false. Any other kind of ImageSource passes unchecked.
 */
package app.media.check

import app.media.album.MediaContentUris
import app.ui.util.FileUtils
import app.util.CommonUtils
import com.ss.android.common.lib.AppLogNewUtils

class FileExistenceChecker : MediaChecker {
    override fun accept(media: MediaContentUris.ImageSource): Boolean {
        if (media is MediaContentUris.ImageInfo) {
            if (FileUtils.isExistingFile(media.showImagePath)) {
                return true
            } else {
                // The log bundle carries the shown path plus the origin and source images, so the
                // missing file can be traced.
                val msg = CommonUtils.createStringBundle("tag", "image_not_found").apply {
                    putString("message", "${media.showImagePath} origin:${media.originImage} from:${media.fromImage}")
                }
                AppLogNewUtils.onEventV3Bundle("ugc_publish_log", msg)
            }
        } else if (media is MediaContentUris.VideoItem) {
            if (FileUtils.isExistingFile(media.videoPath)) {
                return true
            } else {
                val msg = CommonUtils.createStringBundle("tag", "video_not_found").apply {
                    putString("message", "${media.videoPath} duration:${media.duration} resolution:${media.resolution}")
                }
                AppLogNewUtils.onEventV3Bundle("ugc_publish_log", msg)
            }
        } else {
            // Sources that are neither images nor videos have no file to check here and pass.
            return true
        }
        return false
    }
}
