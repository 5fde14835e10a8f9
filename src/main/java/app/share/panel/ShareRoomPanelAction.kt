/*
 * Invoking the action with an optional link opens the room share panel for the activity. It builds
 * a landing URL and a ShareRoomCard that share one random track id. ShareRoomModifier adjusts each
 * share's content just before sending, using the cover bitmap that shareRoomPanelCoroutine writes
 * into the same kind of Ref. The panel's show result is kept in lastShareListener, and
 * ShareChannelListener clears it when a share ends.
 */
package app.share.panel

import android.app.Activity
import android.graphics.Bitmap
import app.share.event.NoOpShareListener
import app.share.event.ShareEventHandler
import app.share.monitor.ShareMonitor
import app.share.monitor.ShareType
import app.share.panel2.SharePanel
import app.share.token.ShareScene
import share.card.ShareRoomCard
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.party.bean.PartyDetails
import j.g.x0.a.b.a.listener.Marker
import j.g.x0.a.b.a.model.ShareContent
import j.g.x0.a.b.a.d.ShareChannel
import j.g.x0.a.b.a.d.ShareItem
import kotlin.jvm.internal.Ref

/**
 * 展示分享房间面板
 */
internal class ShareRoomPanelAction(
    private val activity: Activity,
    private val scene: RoomShareScene,
    private val roomId: Long,
    private val roomType: Int,
    private val headIcon: String,
    private val imRoomId: Long,
    private val name: String,
    private val desc: String,
    private val memberCount: Int,
    private val partyDetails: List<PartyDetails>?,
    private val coverImage: Ref.ObjectRef<Bitmap?>
) :
    (String?) -> Unit {

    override fun invoke(link: String?) {
        // Returns early while the activity is finishing, so no dialog is shown and no show event
        // is reported.
        if (activity.isFinishing) return
        // The ROOM_SHARE scene gives "room" and every other scene gives "room_detail". The same
        // page value goes to the card, the modifier and the show event.
        val page = if (scene == RoomShareScene.ROOM_SHARE) {
            "room"
        } else "room_detail"
        // One id serves as the URL's td parameter, the card's trackId and the modifier's shareId,
        // so show and confirm reports can be matched.
        val tdId = ShareMonitor.generateRandomId()
        // The source parameter is left out here because ShareRoomModifier appends it per channel
        // once a channel is picked.
        val url =
            "https://m.app.example/pi/landing-h5/room/index.html?scene=${scene.sceneName}&behavior=initiative&room_id=${roomId}&td=${tdId}&room_type=${roomType}"
        val builder = SharePanel.ShareDialogBuilder(activity, ShareScene.ShareRoom)
            .setCoverUrl(headIcon)
            .setShareUrl(url)
            .setExtra(
                ShareRoomCard(
                    roomId,
                    imRoomId,
                    roomType,
                    scene,
                    name,
                    desc,
                    headIcon,
                    memberCount,
                    link,
                    partyDetails.orEmpty(),
                    currentPage = page,
                    currentPosition = "default",
                    trackId = tdId
                )
            )
            .setShareResultCallback(ShareChannelListener())// 设置结果回调
            .setShareActionCallback(
                ShareRoomModifier(
                    coverImage,
                    page,
                    position = "default",
                    roomId,
                    tdId
                )
            )// 分享之前，修改封面
        // show() may return null. The log below then reports "failed", but the show event at the
        // end is still sent.
        lastShareListener = builder.build().show()
        PiLog.i(
            "SharePanelHelper",
            "showShareRoomPanel ${if (lastShareListener == null) "failed" else "success"}"
        )
        ShareMonitor.showSharePanel(page, "default", ShareType.ROOM, roomId.toString())
    }

    /**
     * 修改封面
     */
    private class ShareRoomModifier(
        private val coverImage: Ref.ObjectRef<Bitmap?>,
        private val page: String,
        private val position: String,
        private val roomId: Long,
        private val shareId: String
    ) :
        NoOpShareListener() {
        /**
         * This is called before sending, with the content for the chosen channel. It may swap the
         * cover, tags the URL with its source and reports the confirmation.
         */
        override fun handleResult(
            item: ShareItem?,
            content: ShareContent?,
            marker: Marker?
        ): Boolean {
            content?.let {
                // Only WeChat chat and timeline shares get the rendered bitmap. Other channels
                // keep imageUrl as it is.
                if (it.shareChanelType == ShareChannel.WX || it.shareChanelType == ShareChannel.WX_TIMELINE) {
                    // If rendering has not filled the Ref yet, or the bitmap was recycled, the
                    // original imageUrl is kept.
                    coverImage.element?.let { obj ->
                        if (!obj.isRecycled) {
                            it.imageUrl = null
                            it.image = coverImage.element
                        }
                    }

                }
                // For example, "...&room_type=1" becomes "...&source=<mapped name>". An empty
                // mapped name becomes "unknown", while confirmShare below receives the mapped name
                // without that fallback.
                it.targetUrl += "&source=${
                    ShareMonitor.mapChannelName(ShareChannel.getShareItemTypeName(it.shareChanelType))
                        .ifEmpty { "unknown" }
                }"
                ShareMonitor.confirmShare(
                    page,
                    position,
                    ShareType.ROOM,
                    roomId.toString(),
                    shareId,
                    thirdPartUsers = arrayOf<String>(
                        ShareMonitor.mapChannelName(
                            ShareChannel.getShareItemTypeName(it.shareChanelType)
                        )
                    ).toList()
                )
            }
            // The result of this method comes from interceptPanelClick with the content as changed
            // above. A null content skips every change.
            return interceptPanelClick(content)
        }
    }

    /**
     * 回调
     */
    private class ShareChannelListener :
        ShareEventHandler() {
        /**
         * Cancel, failure and success each clear lastShareListener, dropping the reference that
         * invoke stored.
         */
        override fun onShareCancel(channelType: ShareChannel) {
            lastShareListener = null
        }

        override fun onShareFailed(errCode: Int, errorMsg: String, channelType: ShareChannel) {
            lastShareListener = null
        }

        override fun onShareSuccess(channelType: ShareChannel) {
            lastShareListener = null
        }
    }
}
