package app.im.model;

import java.util.List;
import java.util.Map;

/**
 * A ConversationMapListener that ignores every change; a listener overrides only the changes it
 * follows. It is told in the default order (count 0).
 */
public abstract class ConversationMapListenerAdapter implements ConversationMapListener {
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void onConversationsLoaded(Map<String, Conversation> conversations) {
    }

    @Override
    public void onItemAdded(Conversation conversation) {
    }

    @Override
    public void onItemRemoved(Conversation conversation) {
    }

    @Override
    public void onItemChanged(Conversation conversation) {
    }

    @Override
    public void onItemUpdated(Conversation conversation, int type) {
    }

    @Override
    public void onListLoaded(String conversationId, List<? extends ConversationMember> members) {
    }

    @Override
    public void onListChanged(List<? extends ConversationMember> members) {
    }
}
