/*
 * On callback, hides the keyboard for the fragment's chat view and then tells the fragment to
 * notify its chat presenter.
 */
package app.chatroom.fragment

import app.hybrid.monitor.util.CommonUtils
import app.im.presenter.Callback2
import com.bytedance.android.pi.im.fragment.ChatFragment

class ChatViewRefreshListener(private val fragment: ChatFragment) : Callback2 {
    override fun onCallback() {
        CommonUtils.hideKeyboard(fragment.imChatView)
        fragment.notifyChatPresenter()
    }
}
