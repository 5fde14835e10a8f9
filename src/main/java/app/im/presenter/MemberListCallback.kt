/*
 * Passes a member list, delivered as an untyped event, to GroupChatPresenter.cacheMemberRoles,
 * where a null list changes nothing; onResult ignores errors.
 */
package app.im.presenter

import app.event.listener.Listener
import app.im.model.ConversationMember
import app.im.model.IMError

class MemberListCallback(private val presenter: GroupChatPresenter) : Listener<Any?> {
    override fun onEvent(eventValues: Any?) {
        val members = eventValues as List<ConversationMember>?
        presenter.cacheMemberRoles(members)
    }

    override fun onResult(result: IMError) {
    }
}
