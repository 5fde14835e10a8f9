/*
 * Runnable that copies a view's height into the preview fragment's panel height and bottom margin.
 */
package app.mediachooser.preview

import android.view.View

class BottomMarginUpdater(
	private val view: View,
	private val owner: MediaPreviewFragment,
) :
	Runnable {
	override fun run() {
		owner.panelHeight = view.height + 0
		owner.applyBottomMargin(owner.panelHeight)
	}
}
