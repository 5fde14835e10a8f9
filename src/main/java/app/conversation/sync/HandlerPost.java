package app.conversation.sync;

import app.im.model.Conversation;
import app.im.model.ConversationManager;

import java.util.Map;

/**
 * Hands a first sync page's saved conversations (by id) to the conversation cache on the main
 * thread, so the conversation list shows them.
 */
public class HandlerPost implements Runnable {

    private final InitHandler handler;
    private final Map<String, Conversation> conversations;

    public HandlerPost(InitHandler handler, Map<String, Conversation> conversations) {
        this.handler = handler;
        this.conversations = conversations;
    }

    @Override
    public void run() {
        // 5: info from the server
        ConversationManager.getInstance().saveConversations(true, 5,
                conversations.values().toArray(new Conversation[0]));
    }
}
