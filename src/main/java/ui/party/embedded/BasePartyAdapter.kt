package ui.party.embedded

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo

abstract class BasePartyAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null by default. Subclasses holding an inner list override this to expose it.
     */
    open fun getChildRecyclerView(): ChildRecyclerView? = null

    /**
     * Columns of the grid a CategoryView lays this adapter out in: one, a plain list, unless a
     * subclass lays its items out side by side.
     */
    open fun getGridColumns(): Int = 1


    var tabCount: Int = 0
    var partyInfo: LaunchPartyInfo<*, *>? = null
    var intentCallback: ((Intent) -> Unit)? = null
    open var selectedTab = 1
}
