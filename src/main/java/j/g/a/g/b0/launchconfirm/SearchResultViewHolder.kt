/*
 * Holds a search results row: a nested result list, an empty-state layout with its message and
 * create-party text, and the context the row was built with.
 */
package j.g.a.g.b0.launchconfirm

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.R

class SearchResultViewHolder(itemView: View, mContext: Context) : RecyclerView.ViewHolder(itemView) {
    val resultList: RecyclerView = itemView.findViewById(R.id.rv_search_result)
    val nonePartyLayout: LinearLayout = itemView.findViewById(R.id.ll_search_result_none_party)
    val nonePartyText: TextView = itemView.findViewById(R.id.tv_search_result_none_party)
    val createPartyText: TextView = itemView.findViewById(R.id.tv_search_result_create_party)
    var context: Context = mContext
}
