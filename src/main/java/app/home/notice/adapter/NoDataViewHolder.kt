/*
 * Holds the title TextView of an empty-state row, looked up once when the holder is built, and
 * copies a NoDataInfo's title into it on each bind.
 */
package app.home.notice.adapter

import android.view.View
import android.widget.TextView
import app.home.recommend.viewholder.SessionHolder
import app.room.apply.info.NoDataInfo
import com.bytedance.android.pi.R

class NoDataViewHolder(itemView: View) : SessionHolder(itemView) {
    private val titleView: TextView =
        itemView.findViewById(R.id.no_data_title)

    fun bindNoData(item: NoDataInfo) {
        titleView.text = item.title
    }
}
