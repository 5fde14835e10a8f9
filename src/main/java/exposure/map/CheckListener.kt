/*
 * Receives one view's grid totals: cells holding state 1 count as exposed, and all other cells
 * count as hidden.
 */
package exposure.map

import android.view.View
import org.json.JSONObject

abstract class CheckListener {
    abstract fun onCheck(
            view: View,
            type: String,
            totalCount: Int,
            exposureCount: Int,
            hiddenCount: Int,
            exts: JSONObject?
    )
}
