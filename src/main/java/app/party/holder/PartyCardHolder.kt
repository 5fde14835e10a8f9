/*
 * Binds a party card row by finding its card list, its all-types frame and its search row. When
 * the adapter's partyInfo has source 5 and a RoomMeta resource, it copies that resource into a
 * fresh launchPartyInfo. Both click listeners receive the holder itself, so they read
 * launchPartyInfo at click time and not at construction.
 */
package app.party.holder

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.bean.launchParty.LaunchPartyInfo
import com.bytedance.android.pi.room.model.RoomMeta
import ui.party.embedded.BasePartyAdapter

class PartyCardHolder(itemView: View, var context: Context, partyItem: BasePartyAdapter?) :
    RecyclerView.ViewHolder(itemView) {
    val partyCardRecycler: RecyclerView = itemView.findViewById(R.id.party_card_recycler)
    var allTypeFrame: FrameLayout = itemView.findViewById(R.id.all_type_framelayout)
    private val searchLayout: LinearLayout = itemView.findViewById(R.id.ll_party_resource_search)
    var launchPartyInfo: LaunchPartyInfo<Any, Any>? = null

    init {
        // partyItem must not be null here. A null partyInfo, another source or a non-RoomMeta
        // resource leaves launchPartyInfo null.
        partyItem!!.partyInfo?.let {
            if (it.source == 5 && it.reasource is RoomMeta) {
                val genericPartyInfo = LaunchPartyInfo<Any, Any>()
                genericPartyInfo.reasource = it.reasource as RoomMeta
                genericPartyInfo.source = 5
                launchPartyInfo = genericPartyInfo
            }
        }

        allTypeFrame.setOnClickListener(LaunchPartyClickListener(this))
        searchLayout.setOnClickListener(PartyActionClickListener(this))
    }

}
