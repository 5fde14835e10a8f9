/*
 * Runnable that gives a TipsDialog's subtitle view equal top and bottom margins. It uses the
 * one-line title margin when the subtitle shows exactly one line, and the regular title margin
 * otherwise.
 */
package app.ui.dialog2

import android.widget.LinearLayout
import com.bytedance.android.pi.R

internal class DialogTitleMarginUpdater(private val dialog: TipsDialog) : Runnable {

    override fun run() {
        val binding = dialog.binding
        // lineCount is 0 before the text is laid out, and that falls to the regular margin.
        val typedMargin = if (binding.subtitleView.lineCount == 1) {
            dialog.context.resources.getDimensionPixelSize(R.dimen.ui_dialog_one_line_title_margin)
        } else {
            dialog.context.resources.getDimensionPixelSize(R.dimen.ui_dialog_title_margin)
        }
        val footerViewLayoutParams =
            binding.subtitleView.layoutParams as LinearLayout.LayoutParams
        footerViewLayoutParams.topMargin = typedMargin
        footerViewLayoutParams.bottomMargin = typedMargin
        binding.subtitleView.layoutParams = footerViewLayoutParams
    }

}
