/*
 * Binds one resource row and, through its nested click listener, opens a party for that resource.
 * On a click the listener reads the episode count from the resource's media info. With fewer than
 * two episodes it opens episode 1 at once; otherwise it shows a ResourceSelectDialog that lists
 * every episode and opens the one picked. Either way it records a click event, taking partyInfo
 * and the intent callback from the adapter.
 */
package app.party.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.CommonSpStore
import app.core.locator.PluginManager
import app.hybrid.monitor.util.CommonUtils
import app.party.api.PartyApi
import app.party.monitor.PartyMonitor
import app.ui.dialog2.ResourceSelectDialog
import com.bytedance.android.pi.R
import com.bytedance.android.pi.party.bean.ResourceInfo
import ui.party.embedded.BasePartyAdapter

/** View holder for a single resource item. */
class ResourceViewHolder(itemView: View, mContext: Context, multiAdapter: BasePartyAdapter) : RecyclerView.ViewHolder(itemView) {
    var context: Context = mContext
    val adapter = multiAdapter
    @JvmField
    val pictureIcon = itemView.findViewById<View>(R.id.picture_icon) as ImageView
    @JvmField
    val contentTitle = itemView.findViewById<View>(R.id.content_title) as TextView
    var titleText = CommonUtils.getString(R.string.together_look)

    companion object {
        @JvmField
        val VIEW_TYPE = 0
    }

    /** Opens the party for the resource, letting the user pick an episode first when there are several. */
    class SeqsClickListener(
        var context: Context,
        title: String,
        var resourceInfo: ResourceInfo,
        var adapter: BasePartyAdapter?
    ) : View.OnClickListener {

        /**
         * Calls startRoomPage with the resource as theme info, the adapter's partyInfo as the
         * background value, entrance 4, the resource name as entryExtra and the episode as the
         * room id; with a null adapter, both adapter values are null.
         */
        private fun openPartyWithSeqs(seqs: Int) {
            val partyApi = PluginManager.safeGet(PartyApi::class.java)
            val partyInfo = adapter?.partyInfo
            val title = resourceInfo.name
            val secPartyId = seqs

            partyApi.startRoomPage(
                context,
                resourceInfo,
                partyInfo,
                4,
                title,
                secPartyId,
                adapter?.intentCallback
            )
        }

        /**
         * Reports only when the resource carries log data, sending the personalization setting
         * (default true) as "1" or "0". Exceptions are caught and dropped, so reporting cannot
         * stop the click.
         */
        private fun reportResourceClick() {
            try {
                val logPb = resourceInfo.logPb
                if (logPb != null) {
                    val resourceId = resourceInfo.resourceId
                    val isPerson = CommonSpStore.getBooleanWithDefault("personalized_recommendation", true)
                    PartyMonitor.reportActivitySourceClick(resourceId, (if (isPerson) 1 else 0).toString(), logPb.imprId, logPb.channelId)
                }
            } catch (e: Exception) {
            }
        }

        override fun onClick(view: View) {
            val seqsList: MutableList<Int> = ArrayList()
            // Episode 1 is always listed; the loop below appends 2 up to the count.
            seqsList.add(1)

            // Source 1 takes the count from compassMediaInfo, source 2 from the optional xigua
            // info, and any other source keeps 1.
            var seqs = 1
            if (resourceInfo.resourceSource == 1) {
                seqs = resourceInfo.compassMediaInfo!!.seqsCount
            } else if (resourceInfo.resourceSource == 2) {
                val xigua = resourceInfo.xiguaMediumVideoInfo
                if (xigua != null) seqs = xigua.seqs_count
            }
            // Any count below 2, zero and negatives included, skips the dialog and opens episode
            // 1.
            if (seqs < 2) {
                openPartyWithSeqs(1)
                reportResourceClick()
                return
            }
            // With a count of 3, the list becomes [1, 2, 3].
            var i = 2
            while (i <= seqs) {
                seqsList.add(i)
                i++
            }
            reportResourceClick()
            // Picking an episode in the dialog opens the party with that episode number.
            val builder = ResourceSelectDialog.Builder(context)
            builder.setTitle(CommonUtils.getString(R.string.select_seqs))
                .setEpisodes(seqsList).setShowCancelButton(true).setOnSelected { openPartyWithSeqs(it) }
            val dialog = ResourceSelectDialog(builder.context, builder)
            if (!dialog.isShowing) {
                dialog.show()
            }

        }
    }
}
