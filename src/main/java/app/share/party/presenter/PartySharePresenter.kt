/*
 * Presenter for the party share panel: it supplies a PartySharePanel and posts the stored payload
 * into a chosen conversation. sharePartyToPi picks a path by payload type. It calls the room
 * status service inside a GlobalScope coroutine, which runs on the default dispatcher. It then
 * switches to Main for onShareSuccess, which stops loading, shows a toast and dismisses the panel.
 */
package app.share.party.presenter

import android.view.View
import app.core.locator.PluginManager
import app.im.RoomService
import share.card.ShareOperationCard
import share.card.SharePartyCard
import app.share.panel.view.PartySharePanel
import app.share.panel.view.ShareView
import app.share.panel2.SharePanelDialog
import app.slide.preview.ActivityStack
import app.ui.base.BaseActivity
import app.ui.room.ToastUtils
import com.bytedance.android.pi.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PartySharePresenter constructor(sharePanel: SharePanelDialog) :
    SharePresenterBase(sharePanel) {
    override fun createShareView(): ShareView {
        return PartySharePanel(this)
    }

    /**
     * Touches the activity, a toast and the dialog, so callers here invoke it inside
     * withContext(Dispatchers.Main).
     */
    fun onShareSuccess(view: View) {
        (ActivityStack.getTopActivity() as? BaseActivity)?.stopLoading()
        ToastUtils.showResource(
            view.context,
            R.string.share_pai_friend_success_toast
        )
        sharePanel.dismiss()
    }

    /**
     * The two payload checks are independent. If roomExtraInfo is null, or its payload is neither
     * card type, nothing is launched and onShareSuccess is not called.
     */
    fun sharePartyToPi(
        view: View,
        conversationShortId: Long,
        roomType: Int,
        fromServer: Boolean
    ) {
        (roomExtraInfo?.payload as? SharePartyCard)?.let {
            card ->
            GlobalScope.launch {
                // When fromServer is false the card goes to onPartyUpdated. When it is true, as
                // from createGroupCoroutine, the card goes to joinParty.
                if (!fromServer) {
                    PluginManager.safeGet(RoomService::class.java)
                        .getRoomStatus().onPartyUpdated(
                            conversationShortId,
                            roomType,
                            card.partyDetails
                        )
                } else {
                    PluginManager.safeGet(RoomService::class.java)
                        .getRoomStatus().joinParty(
                            conversationShortId,
                            roomType,
                            card.partyDetails
                        )
                    // This stops loading early on the joinParty path; onShareSuccess calls
                    // stopLoading again afterwards.
                    withContext(Dispatchers.Main) {
                        (ActivityStack.getTopActivity() as? BaseActivity)?.stopLoading()
                    }
                }
                withContext(Dispatchers.Main) {
                    onShareSuccess(view)
                }
            }
        }
        (roomExtraInfo?.payload as? ShareOperationCard)?.let { extra ->
            GlobalScope.launch {
                // Example: url "a", trackId null and title "T" give "a?td=&source=imT". An empty
                // or null url gives just the title.
                val richContent = if (extra.url?.isNotEmpty() == true) {
                    "${extra.url}?td=${extra.trackId ?: ""}&source=im${extra.title}"
                } else {
                    "${""}${extra.title}"
                }
                // The composed text is sent with leaveParty to the target conversation.
                PluginManager.safeGet(RoomService::class.java)
                    .getRoomStatus().leaveParty(conversationShortId, richContent)
                withContext(Dispatchers.Main) {
                    onShareSuccess(view)
                }
            }
        }
    }
}
