/*
 * Adapts a QuickChatView to GroupPanel, turning mike state, online state and load-more into icon
 * and alpha changes on the view. An ImMessageGuide shares the view and is dismissed when the mute
 * toggle fires. Dimmed elements use alpha 0.4. The mike unread badge starts cleared and is
 * reapplied from the mikeUnread field whenever the mike is not DISABLE. setEditable and
 * setPanelVisible do nothing.
 */
package com.app.android.client.im.room.quickchat

import android.view.View
import android.view.ViewGroup
import app.chatroom.quickchat.GroupPanel
import app.im.avatar.ViewUtils.removeFromParent
import app.chatroom.fragment.ChatRoomFragment
import app.party.message.MikeStatus
import app.chatroom.quickchat2.ImMessageGuide
import app.chatroom.quickchat2.QuickChatView
import app.quickchat.layout.listener.ChatInputCallback
import app.quickchat.layout.listener.QuickChatListenerDelegate
import j.g.x.emoji.EmojiManager
import com.bytedance.android.pi.R

class QuickChatPanel(chatRoomFragment: ChatRoomFragment) : GroupPanel {

    private val chatLayout: QuickChatView = QuickChatView(chatRoomFragment.requireContext())
    private val flowController: ImMessageGuide =
        ImMessageGuide(chatRoomFragment, chatLayout.chatUnreadLayout, chatLayout)
    private val dimAlpha = 0.4f

    /**
     * This is the unread value that setMikeState puts back on the view after a non-DISABLE state.
     */
    private var mikeUnread = false
    private var lastUpdateTime = 0L


    init {
        chatLayout.setMikeUnread(false)
        mikeUnread = false
    }

    override fun getContentView(): View {
        return chatLayout
    }

    override fun setRoomId(roomId: Long) {
        lastUpdateTime = roomId
        chatLayout.hideUnread()
    }

    override fun setInputListener(listener: ChatInputCallback) {
        chatLayout.quickchatLayoutListener = (object : QuickChatListenerDelegate(listener) {
            override fun onMuteToggle() {
                // The wrapped listener is called directly here instead of going through super.
                listener.onMuteToggle()
                flowController.dismissGuide()
            }
        })
    }

    override fun setMemberListVisible(visible: Boolean) {
        if (visible) {
            chatLayout.visibility = View.VISIBLE
        } else {
            chatLayout.visibility = View.GONE
        }
    }

    override fun setEditable(editable: Boolean) {

    }

    override fun setPanelVisible(visible: Boolean) {

    }

    /**
     * Worked cases: DISABLE shows the gray icon at alpha 0.4 and clears unread. CLOSE shows the
     * gray icon, then the step below restores unread and alpha 1. OPEN does the same with the
     * default icon. Any other status keeps the current icon but still runs the step below.
     */
    override fun setMikeState(mikeState: MikeStatus) {
        when (mikeState) {
            MikeStatus.DISABLE -> {
                chatLayout.setMikeStateIcon(R.drawable.ic_im_mike_gray)
                chatLayout.setMikeViewAlpha(dimAlpha)
                chatLayout.setMikeUnread(false)
            }
            MikeStatus.CLOSE -> {
                chatLayout.setMikeStateIcon(R.drawable.ic_im_mike_gray)
            }
            MikeStatus.OPEN -> {
                chatLayout.setMikeStateIcon(R.drawable.ic_im_mike_default)
            }
            else -> {
            }
        }

        if (mikeState != MikeStatus.DISABLE) {
            chatLayout.setMikeUnread(mikeUnread)
            chatLayout.setMikeViewAlpha(1f)
        }
    }

    override fun setInputHint(content: String) {
        chatLayout.binding.textName.text =
            EmojiManager.getInstance().buildSpannable(chatLayout.context, content)
    }

    override fun addToContainer(parent: ViewGroup) {
        chatLayout.removeFromParent()
        parent.addView(chatLayout)
    }

    /**
     * Only the chat area is dimmed for load-more. The unread marker is hidden in both cases.
     */
    override fun setLoadMoreEnabled(enabled: Boolean) {
        if (enabled) {
            chatLayout.setChatViewAlpha(dimAlpha)
            chatLayout.hideUnread()
        } else {
            chatLayout.setChatViewAlpha(1f)
            chatLayout.hideUnread()
        }
    }


    override fun setOnlineVisible(online: Boolean) {
        if (online) {
            // Online shows the share icon; offline shows the party icon instead.
            chatLayout.setShareIcon(R.drawable.ic_im_share)
        } else {
            chatLayout.setShareIcon(R.drawable.ic_im_party)
        }
    }
}
