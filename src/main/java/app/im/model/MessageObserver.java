package app.im.model;

import java.util.List;
import java.util.Map;

/**
 * An observer of the messages of one conversation's message model: what was loaded, sent,
 * updated, recalled, removed or read.
 */
public interface MessageObserver {
    /** The properties (ext) of a message changed from oldExt to newExt. */
    void onExtUpdated(Message2 message, Map<String, List<MsgProperty>> newExt, Map<String, List<MsgProperty>> oldExt);

    /** Messages were loaded for the reason given, with the outcome of the fetch. */
    void onMessagesLoaded(List<Message2> messages, int reason, FetchResult result);

    void onMessageUpdated(Message2 message);

    /** A send finished with sendCode; status is the server's answer. */
    void onMessageSent(int sendCode, Message2 message, SendResult status);

    /** Messages came back from a fetch from source, with their ext by message. */
    void onMessagesFetched(List<Message2> messages, Map<String, Map<String, String>> ext, int source);

    void onMessageReadChanged(Message2 message, boolean success);

    void onMessagesDeleted(List<Message2> messages, boolean isDeleted);

    void onMessagesInserted(List<Message2> messages, boolean isInserted);

    /** Messages were recalled by operator; success is the outcome code. */
    void onMessagesRecalled(List<Message2> messages, int success, String operator);

    /** A message may no longer be shown. */
    void onMessageRemoved(Message2 message);
}
