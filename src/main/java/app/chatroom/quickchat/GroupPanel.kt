/*
 * Contract for a group chat panel. It covers the room ID, the input callback, editability and mike
 * state, attaching to a container, and the visibility of the panel, member list, online section
 * and load-more.
 */
package app.chatroom.quickchat

import android.view.ViewGroup
import j.g.a.g.j.mvp.ChatView
import app.party.message.MikeStatus
import app.quickchat.layout.listener.ChatInputCallback

interface GroupPanel : ChatView {
    fun setRoomId(roomId: Long)

    fun setInputListener(listener: ChatInputCallback)

    fun setEditable(editable: Boolean)

    fun setMikeState(mikeState: MikeStatus)

    fun addToContainer(container: ViewGroup)
    fun setPanelVisible(visible: Boolean)
    fun setMemberListVisible(visible: Boolean)
    fun setInputHint(hint: String)

    fun setLoadMoreEnabled(enabled: Boolean)

    fun setOnlineVisible(visible: Boolean)

}
