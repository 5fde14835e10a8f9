/*
 * Rejects images that ImageCopyChecker reports as copyable; videos and other sources always pass.
 */
package app.media.check

import app.media.album.MediaContentUris
import app.ui.util.ImageCopyChecker

class ImageTypeChecker : MediaChecker {
    override fun accept(media: MediaContentUris.ImageSource): Boolean {
        return if (media is MediaContentUris.ImageInfo) {
            !ImageCopyChecker.isCopyableImage(media)
        } else {
            true
        }
    }
}
