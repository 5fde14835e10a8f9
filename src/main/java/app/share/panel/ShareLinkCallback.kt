/*
 * Verify-time hook for link shares: it tags the target URL with the chosen channel, reports the
 * share as an H5 activity, and returns interceptPanelClick's result. A null model skips both steps
 * and is passed straight to interceptPanelClick.
 */
package app.share.panel

import app.share.event.DisabledShareFeature
import app.share.monitor.ShareMonitor
import app.share.monitor.ShareType
import j.g.x0.a.b.a.d.ShareChannel
import j.g.x0.a.b.a.listener.Marker
import j.g.x0.a.b.a.model.ShareContent

class ShareLinkCallback(
    private val currentPage: String,
    private val currentPosition: String,
    private val shareId: String,
    private val shareContent: String,
    private val shareSource: String,
    private val shareTag: String,
    private val shareExtra: String
) : DisabledShareFeature() {

    override fun verify(shareModel: ShareContent?, marker: Marker?): Boolean {
        shareModel?.apply {
            //追加分享渠道参数.
            targetUrl = buildString {
                append(targetUrl)
                append("&source=")
                // Unlike the tracked channel list below, an empty mapped name is replaced by
                // unknown in the URL.
                append(
                    ShareChannel.getShareItemTypeName(shareChanelType)
                        .run { ShareMonitor.mapChannelName(this) }
                        .ifEmpty { "unknown" }
                )
            }
            ShareMonitor.confirmShare(
                page = currentPage,
                position = currentPosition,
                shareType = ShareType.H5ACTIVITY,
                shareId = shareId.ifEmpty { targetUrl },
                trackId = shareSource,
                thirdPartUsers = listOf(
                    ShareChannel.getShareItemTypeName(shareChanelType)
                        .run { ShareMonitor.mapChannelName(this) }
                )
            )
        }

        return interceptPanelClick(shareModel)
    }
}
