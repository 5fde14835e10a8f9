/*
 * Shows a row of theme cards and reports their exposure. When an item becomes visible, the entry
 * at that position in themeResources is reported as a shown "theme" source with its resource id
 * and the position as text. Nothing is reported when the item is hidden, when themeResources is
 * null or when that entry is null.
 */
package app.party.holder

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.exposure.ExposureListener
import app.exposure.ExposureTracker
import app.party.monitor.PartyMonitor
import app.player.CoroutineUtils
import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.bean.launchParty.ThemeReasource
import ui.party.embedded.BasePartyAdapter

class TakeCardHolder(itemView: View, mContext: Context, var partyItem: BasePartyAdapter?) :
    RecyclerView.ViewHolder(itemView), ExposureListener {
    val takeCardRecycler: RecyclerView = itemView.findViewById(R.id.take_card_recycler)
    private val takeTogetherTitle: TextView = itemView.findViewById(R.id.together_take_title)
    var context: Context = mContext
    var themeResources: List<ThemeReasource>? = null

    /**
     * The exposure tracker is not built with the holder; it is created through
     * CoroutineUtils.createLazy.
     */
    val presenter = CoroutineUtils.createLazy { ExposureTracker() }

    override fun onItemViewVisible(visible: Boolean, position: Int) {
        if (visible) {
            themeResources?.get(position)?.let {
                PartyMonitor.reportActivitySourceShow(
                    "theme",
                    it.resource_id.toString(),
                    0,
                    "",
                    "",
                    position.toString()
                )
            }
        }
    }
}
