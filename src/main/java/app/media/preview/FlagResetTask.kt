/*
 * Runnable that clears the preview fragment's edit-in-progress flag when run.
 */
package app.media.preview

class FlagResetTask(
    private val owner: VeImagePreviewFragment,
) : Runnable {
    override fun run() {
        owner.editInProgress = false
    }
}
