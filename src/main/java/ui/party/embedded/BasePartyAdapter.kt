package ui.party.embedded

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo

abstract class BasePartyAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null by default. Subclasses holding an inner list override this to expose it.
     */
    open fun getChildRecyclerView(): ChildRecyclerView? = null


    var tabCount: Int = 0
    var partyInfo: LaunchPartyInfo<*, *>? = null
    var intentCallback: ((Intent) -> Unit)? = null
    open var selectedTab = 1
}
