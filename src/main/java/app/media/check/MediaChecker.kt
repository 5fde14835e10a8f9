/*
 * Single yes-or-no test of whether a picked media item is allowed.
 */
package app.media.check

import app.media.album.MediaContentUris

interface MediaChecker {
    fun accept(item: MediaContentUris.ImageSource): Boolean
}
