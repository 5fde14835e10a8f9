/*
 * Handles a click on a share panel item for an H5 activity share. When content is present, it tags
 * the target URL with the chosen channel name and reports the confirmed share. It then hands the
 * content to interceptPanelClick, whose result says whether the click is consumed.
 */
package app.share.panel

import app.share.event.NoOpShareListener
import app.share.monitor.ShareMonitor
import app.share.monitor.ShareType

class H5ShareInterceptor(
    private val currentPage: String,
    private val currentPosition: String,
    private val shareId: String,
    private val source: String,
    private val extra: String
) : NoOpShareListener() {
    override fun handleResult(
        item: j.g.x0.a.b.a.d.ShareItem?,
        shareModel: j.g.x0.a.b.a.model.ShareContent?,
        marker: j.g.x0.a.b.a.listener.Marker?
    ): Boolean {
        shareModel?.let {
            it.targetUrl += "&source=${getShareChannelName(it)}"
        }
        shareModel?.let {
            ShareMonitor.confirmShare(
                page = currentPage,
                position = currentPosition,
                shareType = ShareType.H5ACTIVITY,
                shareId = shareId.ifEmpty {
                    // An empty shareId falls back to the target URL, which already carries the
                    // source parameter because the append above runs first.
                    it.targetUrl
                },
                trackId = source,
                thirdPartUsers = listOf(
                    ShareMonitor.mapChannelName(
                        j.g.x0.a.b.a.d.ShareChannel.getShareItemTypeName(it.shareChanelType)
                    )
                )
            )
        }
        // 拦截并进行额外处理
        return interceptPanelClick(shareModel)
    }
}
