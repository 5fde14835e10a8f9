/*
 * Shows past search strings as a RecyclerView list, one inflated row per entry, and gives each
 * row's view and its clean icon separate click listeners built from this adapter and the row's
 * holder. setHistory swaps the whole list and redraws it, and a null list shows no rows.
 */
package search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import j.g.a.g.b0.launchconfirm.SearchHistoryViewHolder
import com.bytedance.android.pi.R

class SearchHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    var history: List<String>? = null

    @JvmField
    var onItemClickListener: HistoryClickListener? = null

    override fun getItemCount(): Int = history?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast is unchecked, so every holder bound here must come from onCreateViewHolder
        // below.
        val h = holder as SearchHistoryViewHolder

        history?.get(position)?.let {
            h.historyText.text = it
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_item_search_history, parent, false)

        val holder = SearchHistoryViewHolder(view)
        view.setOnClickListener(
            SuggestionClickListener(this, holder)
        )
        holder.cleanIcon.setOnClickListener(
            SuggestionSecondClickListener(this, holder)
        )
        return holder
    }

    /**
     * Use this instead of assigning history directly: it also asks the RecyclerView for a full
     * redraw, and passing null empties the list.
     */
    fun setHistory(h: List<String>?) {
        history = h
        notifyDataSetChanged()
    }

    interface HistoryClickListener {
        fun onHistoryClick(position: Int, text: String)
    }
}
