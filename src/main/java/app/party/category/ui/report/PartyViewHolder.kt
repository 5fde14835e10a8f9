/*
 * Row for the hot party list that tracks item exposure. On creation it attaches an ExposureTracker
 * to its inner RecyclerView. Each visibility callback then queues a ReportHotPartyTask on the IO
 * pool for the party at that position, carrying that party's lynxData.
 */
package app.party.category.ui.report

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.exposure.ExposureListener
import app.exposure.ExposureTracker
import app.executor.DispatcherPools
import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.bean.HotPartyList

class PartyViewHolder(itemView: View, var mContext: Context) : RecyclerView.ViewHolder(itemView),
    ExposureListener {

    val recyclerView: RecyclerView = itemView.findViewById(R.id.hot_activity_recycleView)
    var hotPartyList: HotPartyList? = null
    val presenter = lazy { ExposureTracker() }

    init {
        presenter.value.attach(recyclerView, this)
    }

    override fun onItemViewVisible(show: Boolean, position: Int) {
        // A null list, null partyList or null item leaves lynxData null, and no report is queued.
        val lynxData = hotPartyList?.partyList?.get(position)?.lynxData
        if (null != lynxData) {
            // report
            DispatcherPools.ioPool
                .execute("uploadPartyMonitor", ReportHotPartyTask(lynxData, position))
        }
    }

}
