/*
 * Adapts a GroupChatPanelView to GroupPanel by turning panel calls into visibility, alpha and icon
 * changes on that one view. The view is built from the fragment's context and shared with an
 * ImMessageGuide, which is dismissed each time the mute toggle fires. Dimmed states use alpha 0.4
 * and undimmed states go back to 1. setMikeState and setOnlineVisible do nothing here.
 */
package com.app.android.client.im.room.quickchat

import android.view.View
import android.view.ViewGroup
import app.chatroom.quickchat.GroupPanel
import app.im.avatar.ViewUtils.removeFromParent
import app.chatroom.fragment.ChatRoomFragment
import app.party.message.MikeStatus
import app.chatroom.quickchat2.GroupChatPanelView
import app.chatroom.quickchat2.ImMessageGuide
import app.quickchat.layout.listener.ChatInputCallback
import app.quickchat.layout.listener.QuickChatListenerDelegate
import j.g.x.emoji.EmojiManager

class GroupChatPanel(chatRoomFragment: ChatRoomFragment) : GroupPanel {


    private val chatLayout: GroupChatPanelView =
        GroupChatPanelView(chatRoomFragment.requireContext())
    private val flowController: ImMessageGuide =
        ImMessageGuide(chatRoomFragment, chatLayout.chatUnreadLayout, chatLayout)
    private var lastUpdateTime = 0L
    private val dimAlpha = 0.4f

    override fun getContentView(): View {
        return chatLayout
    }

    override fun setRoomId(roomId: Long) {
        lastUpdateTime = roomId
        chatLayout.hideToggleIcon()
    }

    override fun setInputListener(listener: ChatInputCallback) {
        // super runs first so the delegate's own mute handling happens before the guide is closed.
        chatLayout.quickchatLayoutListener = (object : QuickChatListenerDelegate(listener) {
            override fun onMuteToggle() {
                super.onMuteToggle()
                flowController.dismissGuide()
            }
        })
    }

    override fun setMemberListVisible(visible: Boolean) {
        if (visible) {
            chatLayout.visibility = View.VISIBLE
        } else {
            // GONE also frees the panel's space in the layout, not just its pixels.
            chatLayout.visibility = View.GONE
        }
    }

    override fun setMikeState(mikeState: MikeStatus) {

    }

    override fun setEditable(editable: Boolean) {
        if (editable) {
            // imageIcon2 is visible only while the panel is editable.
            chatLayout.binding.imageIcon2.visibility = View.VISIBLE
        } else {
            chatLayout.binding.imageIcon2.visibility = View.GONE
        }
    }

    /**
     * A hidden panel stays on screen with its message content at 0.4 alpha, rather than being
     * removed.
     */
    override fun setPanelVisible(visible: Boolean) {
        if (visible) {
            chatLayout.setMessageContentAlpha(1f)
        } else {
            chatLayout.setMessageContentAlpha(dimAlpha)
        }
    }

    override fun setInputHint(content: String) {
        chatLayout.binding.textName.text =
            EmojiManager.getInstance().buildSpannable(chatLayout.context, content)
    }

    override fun addToContainer(parent: ViewGroup) {
        // A view that already has a parent cannot be added again, so it is detached first. This
        // lets the panel move between containers.
        chatLayout.removeFromParent()
        parent.addView(chatLayout)
    }

    /**
     * Enabling load-more dims both the messages and the chat icon. Either way the toggle icon ends
     * up hidden.
     */
    override fun setLoadMoreEnabled(enabled: Boolean) {
        if (enabled) {
            chatLayout.setMessageContentAlpha(dimAlpha)
            chatLayout.setChatIconAlpha(dimAlpha)
            chatLayout.hideToggleIcon()
        } else {
            chatLayout.setMessageContentAlpha(1f)
            chatLayout.setChatIconAlpha(1f)
            chatLayout.hideToggleIcon()
        }
    }

    override fun setOnlineVisible(online: Boolean) {

    }
}
