/*
 * Callback that receives a list of loaded message items.
 */
package app.im.model;

import java.util.List;

public interface MessageListCallback {
    void onMessagesLoaded(List<MessageItem> messages);
}
