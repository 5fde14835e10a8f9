/*
 * Holds the history text and the clear icon of one search history row, looked up once when the
 * holder is created.
 */
package j.g.a.g.b0.launchconfirm

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.R

class SearchHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val historyText: TextView = itemView.findViewById(R.id.tv_search_history)
    val cleanIcon: ImageView = itemView.findViewById(R.id.iv_search_clean_history)
}
