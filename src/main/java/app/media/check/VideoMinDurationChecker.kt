/*
 * Rejects videos whose duration is under 1000: 999 fails and 1000 passes. Other sources always
 * pass.
 */
package app.media.check

import app.media.album.MediaContentUris

class VideoMinDurationChecker : MediaChecker {
    override fun accept(media: MediaContentUris.ImageSource): Boolean {
        if (media is MediaContentUris.VideoItem) {
            if (media.duration < 1000L) {
                return false
            }
        }
        return true
    }
}
