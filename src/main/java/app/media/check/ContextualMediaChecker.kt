/*
 * Media check that may show a toast, so it takes a context.
 */
package app.media.check

import android.content.Context
import app.media.album.MediaContentUris

interface ContextualMediaChecker : MediaChecker {
    fun validate(item: MediaContentUris.ImageSource, context: Context?, showToast: Boolean): Boolean
}
