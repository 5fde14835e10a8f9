/*
 * Lays out the close button from the config: it shows or hides the button, then centers it
 * horizontally just below the content view's bottom edge.
 */
package app.popup.sheet

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.bytedance.android.pi.R
import com.bytedance.sdk.ttlynx.container.popup.round.RoundFrameLayout
import valbera.display.DisplayUtils

class CloseLayoutRunnable(val centerSheet: CenterSheetView) : Runnable {
    override fun run() {
        with(centerSheet) {
            getCachedView(R.id.container_center_sheet_close)!!.visibility = if (config.showClose) View.VISIBLE else View.GONE

            // Places the close button 24dp below the sheet content
            val lp = getCachedView(R.id.container_center_sheet_close)!!.layoutParams as? FrameLayout.LayoutParams
            lp?.run {
                val center = getCachedView(R.id.content_center_sheet) as RoundFrameLayout
                // bottom stays 0 until the content has been laid out, so running earlier makes the
                // margin only the 24dp gap.
                topMargin = center.bottom + DisplayUtils.dpToPx(24, context)
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
    }
}
