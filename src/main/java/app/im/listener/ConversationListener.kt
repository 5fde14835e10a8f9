/*
 * Conversation event hooks; every method has an empty body, so subclasses override only the events
 * they need.
 */
package app.im.listener

import com.bytedance.android.pi.im.model.PiConversation

public abstract class ConversationListener {
    public open fun onConversationCreated(piConversation: PiConversation) {}

    public open fun onConversationUpdated(piConversation: PiConversation) {}

    public open fun onConversationDeleted(piConversation: PiConversation) {}

    public open fun onConversationTopChanged(piConversation: PiConversation) {}

    public open fun onConversationsLoaded(list: List<PiConversation>) {}
}
