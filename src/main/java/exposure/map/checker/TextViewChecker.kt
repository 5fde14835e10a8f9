/*
 * A TextView whose text passes UGCTools.isEmpty falls back to its background level, and any other
 * text gives state 1.
 */
package exposure.map.checker

import android.view.View
import android.widget.TextView
import com.bytedance.ugc.glue.UGCTools
import exposure.map.TypedViewChecker

internal object TextViewChecker : TypedViewChecker<TextView>() {
    override fun castView(view: View): TextView? {
        return view as? TextView
    }

    override fun getViewState(view: TextView): Int {
        return if (UGCTools.isEmpty(view.text?.toString())) 0 else 1
    }
}
