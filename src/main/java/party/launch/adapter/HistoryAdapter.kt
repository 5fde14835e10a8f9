/*
 * Lists history strings as text rows. A tap on a row goes to a ThemeNameClickListener made from
 * this adapter and that string. The list from the constructor is held by reference, so the caller
 * must notify the adapter after changing it.
 */
package party.launch.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.R

class HistoryAdapter(mContext: Context, mData: MutableList<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnHistoryClickListener {
        fun onHistoryClick(history: String)
    }

    /**
     * A public field for Java callers. The adapter only stores it and never calls it directly.
     */
    @JvmField
    var historyClickListener: OnHistoryClickListener? = null

    private val histories = mData

    override fun getItemCount(): Int {
        return histories.size
    }

    /**
     * There is a single row type, so viewType is not used when views are created.
     */
    override fun getItemViewType(position: Int): Int = 0

    inner class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.history_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.compaign_history_item, parent, false)
        return HistoryViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as HistoryViewHolder).apply {
            val history = histories[position]
            if (history != null) {
                textView.text = history
                // This is set on every bind so that a recycled row reports the string at its
                // current position.
                itemView.setOnClickListener(ThemeNameClickListener(this@HistoryAdapter,history))
            }
        }
    }
}
