/*
 * Shows paged PartyBean items as cards in a RecyclerView. The diff callback matches rows by party
 * id and compares contents with equals. Each row inflates a FrameLayout-rooted layout wrapped in a
 * LynxComponentViewHolder, and recycled holders are cleared.
 */
package app.profile.partylist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.lynx.demo.LynxComponentViewHolder
import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.bean.PartyBean
import java.util.Objects

internal class PartyListAdapter : PagingDataAdapter<PartyBean, RecyclerView.ViewHolder>(diffCallback) {
    companion object {
        private val diffCallback: DiffUtil.ItemCallback<PartyBean> = object : DiffUtil.ItemCallback<PartyBean>() {
            override fun areContentsTheSame(oldItem: PartyBean, newItem: PartyBean): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: PartyBean, newItem: PartyBean): Boolean {
                // The same party id counts as the same row, so an edited party is rebound in place
                // rather than removed and re-inserted.
                return oldItem.partyMeta.id == newItem.partyMeta.id
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as LynxComponentViewHolder
        // getItem returns null only for placeholders, and the non-null assertion throws if one is
        // bound here.
        val partyBean = getItem(position)!!
        // Every card gets its own Lynx URL and the fixed scene value "profile".
        viewHolder.renderData(partyBean, partyBean.lynxCardInfo.lynxUrl, true, mapOf("scene" to "profile"))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val inflate: View = inflater.inflate(R.layout.profile_user_info_party_list_item, parent, false)
        Objects.requireNonNull(inflate, "rootView")
        // The cast throws ClassCastException unless the inflated layout's root is a FrameLayout.
        return LynxComponentViewHolder(inflate as FrameLayout)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val h = holder as LynxComponentViewHolder
        // Calls clear so that a reused holder starts from a cleared state before its next
        // renderData.
        h.clear()
    }

}
