/*
 * Shows a list of episode numbers as grid cells and reports each tap to one listener. Every bind
 * sets the cell's number, gives it a height of one fifth of the screen width after padding, and
 * attaches a click handler that passes that number to the listener, which does nothing while it is
 * null.
 */
package app.ui.dialog2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.android.pi.R
import app.hybrid.monitor.util.CommonUtils

internal class EpisodeAdapter(mContext: Context, mData: List<Int>):
    RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder>() {
    private val episodeList = mData
    var listener: EpisodeSelectListener? = null

    interface EpisodeSelectListener {
        fun onEpisodeSelected(index: Int?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EpisodeViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.ui_resource_select_dialog_item_layout, parent, false)
        return EpisodeViewHolder(view)
    }

    override fun onBindViewHolder(holder: EpisodeViewHolder, position: Int) {
        val episodeNum = episodeList[position]
        holder.episodeText.text = episodeNum.toString()
        val totalPadding = CommonUtils.dpToPx(CommonUtils.getAppContext(), 96)
        val screenW = CommonUtils.getScreenWidth()
        // Integer division truncates: with a screen width of 1080 and a totalPadding of 288, (1080
        // - 288) / 5 = 158, and the .4 is dropped. The divisor 5 matches the five grid columns in
        // ResourceSelectDialog.
        val itemWidth: Int = (screenW - totalPadding) / 5
        val itemLayoutParams = holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams
        // The height is applied only when the item's params are MarginLayoutParams; otherwise the
        // inflated height stays.
        itemLayoutParams?.height = itemWidth
        holder.episodeText.text = episodeNum.toString()
        // The lambda captures this bind's episodeNum, so a recycled holder reports the number it
        // was last bound to.
        holder.episodeLayout.setOnClickListener {
            listener?.onEpisodeSelected(episodeNum)
        }
    }

    override fun getItemCount(): Int {
        return episodeList.size
    }
    inner class EpisodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View = view
        val episodeLayout: RelativeLayout = itemView.findViewById(R.id.select_episode_rl)
        val episodeText: TextView = itemView.findViewById(R.id.select_episode)
    }
}
