/*
 * Runs its media checks in insertion order and stops at the first one that fails.
 */
package app.media.check

import android.content.Context
import app.media.album.MediaContentUris

class MediaCheckerChain {

    @JvmField
    var checkers = ArrayList<MediaChecker>()

    fun validate(item: MediaContentUris.ImageSource, context: Context?, showToast: Boolean): Boolean {
        // Only ContextualMediaChecker entries take part; plain MediaChecker entries are passed
        // over, and their accept is not called here. An empty list passes every item.
        checkers.forEach { checker ->
            if (checker is ContextualMediaChecker && !checker.validate(item, context, showToast)) {
                return false
            }
        }
        return true
    }

    fun addChecker(checker: MediaChecker) {
        checkers.add(checker)
    }
}
