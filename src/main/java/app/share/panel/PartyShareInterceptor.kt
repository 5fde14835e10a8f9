/*
 * Handles a panel item click for a party share. When content is present, it appends the channel
 * name to the target URL and reports the share under the party's id. In every case it lets
 * interceptPanelClick decide whether the click is consumed.
 */
package app.share.panel

import app.share.event.NoOpShareListener
import app.share.monitor.ShareMonitor
import app.share.monitor.ShareType
import com.bytedance.android.pi.party.bean.PartyDetails

class PartyShareInterceptor(
    private val currentPage: String,
    private val currentPosition: String,
    private val partyDetails: PartyDetails,
    private val shareSource: String
) : NoOpShareListener() {
    override fun handleResult(
        item: j.g.x0.a.b.a.d.ShareItem?,
        shareModel: j.g.x0.a.b.a.model.ShareContent?,
        marker: j.g.x0.a.b.a.listener.Marker?
    ): Boolean {
        shareModel?.let {
            // Appended before interceptPanelClick runs, so a shortened link also carries the
            // source parameter.
            it.targetUrl += "&source=${getShareChannelName(it)}"
            ShareMonitor.confirmShare(
                page = currentPage,
                position = currentPosition,
                shareType = ShareType.PARTY,
                shareId = partyDetails.partyMeta.id,
                trackId = shareSource,
                thirdPartUsers = listOf(
                    ShareMonitor.mapChannelName(
                        j.g.x0.a.b.a.d.ShareChannel.getShareItemTypeName(it.shareChanelType)
                    )
                )
            )
        }
        return interceptPanelClick(shareModel)
    }
}
