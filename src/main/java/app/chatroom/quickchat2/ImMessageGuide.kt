/*
 * Shows a one-time tip pointing at the chat area once chat messages arrive in the room. The chat
 * layout's exposure callback decides when to listen: gaining exposure unregisters the IM listener,
 * and losing it either dismisses a showing tip or registers the listener for the room
 * conversation. When a visible chat message arrives, this object is handed to RoomService through
 * addGameGuide. canManage then gates showing, and fetchState shows the tip and stores a persisted
 * flag.
 */
package app.chatroom.quickchat2

import android.view.View
import androidx.core.view.isVisible
import com.bytedance.android.pi.R
import com.bytedance.android.pi.log.PiLog
import com.bytedance.android.pi.ui.widget.exposure.ExposureLinearLayout
import app.hybrid.monitor.util.CommonUtils
import app.cache.CommonSpStore
import app.chatroom.fragment.ChatRoomFragment
import app.im.listener.MessageListener
import app.im.service.PIMessageService
import app.core.locator.PluginManager
import app.identity.api.RoomService
import app.room.layout.RoomPermissionSource
import app.dialog.tips.TipsDialog2

class ImMessageGuide(
    private val chatRoomFragment: ChatRoomFragment,
    private val anchorView: View,
    private val chatLayout: ExposureLinearLayout,
) : RoomPermissionSource() {

    /**
     * Non-null only while a tip created by fetchState exists; its dismiss listener resets it to
     * null.
     */
    private var guideView: TipsDialog2? = null

    private val imListener = object : MessageListener {
        override fun onMessageReceived(message: com.bytedance.android.pi.im.model.PiIMMessage) {

        }

        override fun onMessageStatusChanged(message: com.bytedance.android.pi.im.model.PiIMMessage, status: Int) {

        }

        override fun onMessagesReceived(list: List<com.bytedance.android.pi.im.model.PiIMMessage>) {
            PiLog.i("Room@Pi", "GameGuide.onGetMessage, list = $list")
            // One visible chat message anywhere in the batch is enough; a batch with none changes
            // nothing.
            if (list.firstOrNull { it.isVisibleChatMessage } != null) {
                PluginManager.getApi(RoomService::class.java).addGameGuide(this@ImMessageGuide)
            }
        }

        override fun onMessagesLoaded(list: List<com.bytedance.android.pi.im.model.PiIMMessage>) {
            PiLog.i("Room@Pi", "GameGuide.onGetPreviewMessage")
            if (list.firstOrNull { it.isVisibleChatMessage } != null) {
                PluginManager.getApi(RoomService::class.java).addGameGuide(this@ImMessageGuide)
            }
        }
    }

    init {
        val hadShownGuide = CommonSpStore.getBooleanWithDefault(
            "game_guide_im_message_check_had_shown",
            false
        )
        // Read once at construction: if the tip was already shown, no exposure listener is set and
        // this instance never registers for messages.
        if (!hadShownGuide) {
            // 监听曝光事件
            this.chatLayout.setExposureListener { isExposure ->
                if (isExposure) {
                    PIMessageService.unregisterListener(
                        chatRoomFragment.roomInfo.imRoomInfo.conversationId,
                        imListener
                    )
                } else {
                    // While a tip is showing, losing exposure only dismisses it; the listener is
                    // registered on a later loss of exposure, once no tip is showing.
                    if (isGuideShowing()) {
                        dismissGuide()
                    } else {
                        PIMessageService.registerListener(
                            this.chatRoomFragment.roomInfo.imRoomInfo.conversationId,
                            imListener
                        )

                    }
                }
            }
        }
    }

    override fun canManage(): Boolean {
        // a failed visibility check does not block the guide
        var isQuickChatHidden = true
        try {
            val fragment = chatRoomFragment.parentFragmentManager
                .findFragmentById(R.id.simple_chat_container)
            // A null fragment in simple_chat_container, or one that is not added or is detached,
            // counts as quick chat not visible.
            val isQuickChatVisible = (fragment != null && fragment.isAdded
                    && !fragment.isDetached)
            val isPlaceHolderVisible =
                chatRoomFragment.binding.dragPlaceHolder.isVisible

            // 简聊展示时，不展示tips
            isQuickChatHidden = !isQuickChatVisible && !isPlaceHolderVisible
        } catch (e: Exception) {
            PiLog.w("Room@Pi", "GameGuide.shouldShow, isQuickChatVisible error, $e", e)
        }

        // All four must hold: no tip showing, chat layout VISIBLE, persisted flag unset, and both
        // quick chat and drag placeholder hidden. For example, a tip already on screen alone makes
        // this return false.
        return !isGuideShowing()
                && this.chatLayout.visibility == View.VISIBLE
                && !CommonSpStore.getBooleanWithDefault(
            "game_guide_im_message_check_had_shown",
            false
        )
                && isQuickChatHidden
    }

    override fun getPermissionLevel(): Int {
        // Fixed value, not derived from any state here.
        return 106
    }

    override suspend fun fetchState(): Boolean {
        val appContext = CommonUtils.getAppContext()
        // The tip sits below the anchor with a centred arrow and no close button, and it dismisses
        // itself after 4000 ms.
        val guide = TipsDialog2.Builder().apply {
            this.setWord(appContext.getString(R.string.room_guide_im_message_check_content))
            this.showClose = false
            this.cornerRadius = 5.0f
            this.setPlacement(TipsDialog2.Placement.BOTTOM)
            this.centerArrow = true
            this.autoDismissDelay = 4000L
            this.dismissListener = (object : TipsDialog2.DismissListener() {
                override fun onDismiss(dismissReason: String) {
                    guideView = null
                }
            })
        }.create(anchorView.context)
        guide.showWhenLaidOut(anchorView)
        this.guideView = guide
        PiLog.i("Room@Pi", "GameGuide.im message check guide show succeed")
        // Persisted after showing, so canManage returns false from then on and new instances skip
        // the exposure listener; the method returns true right after requesting the show.
        CommonSpStore.putBoolean("game_guide_im_message_check_had_shown", true)
        return true
    }

    fun dismissGuide() {
        if (this.isGuideShowing()) {
            // The dismiss listener set in fetchState then clears guideView.
            this.guideView?.dismissWithReason("lost_focus")
        }
    }

    fun isGuideShowing(): Boolean {
        return this.guideView?.isShowing == true
    }
}
