/*
 * Smooth scroller whose -1 preferences, LinearSmoothScroller's SNAP_TO_START, align the target's
 * left and top edges with the parent's.
 */
package app.ui.indicator

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class IndicatorView(context: Context) : LinearSmoothScroller(context) {

    override fun getHorizontalSnapPreference(): Int {
        return -1
    }

    override fun getVerticalSnapPreference(): Int {
        return -1
    }

}
