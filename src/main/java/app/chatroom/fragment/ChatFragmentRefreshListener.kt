/*
 * Adapts an Action so that performing it tells the fragment to notify its chat presenter.
 */
package app.chatroom.fragment

import app.im.presenter.Action
import com.bytedance.android.pi.im.fragment.ChatFragment

class ChatFragmentRefreshListener(private val fragment: ChatFragment) : Action {
    override fun perform() {
        fragment.notifyChatPresenter()
    }
}
