/*
 * Callback that receives a single Conversation once it has been loaded.
 */
package app.im.model;

public interface ConversationListener {
    void onConversationLoaded(Conversation conversation);
}
