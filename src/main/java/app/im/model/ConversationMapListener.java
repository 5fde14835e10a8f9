/*
 * Callback that receives loaded conversations as a map keyed by string.
 */
package app.im.model;

import java.util.Map;

public interface ConversationMapListener extends ConversationListener2 {
    void onConversationsLoaded(Map<String, Conversation> conversations);
}
