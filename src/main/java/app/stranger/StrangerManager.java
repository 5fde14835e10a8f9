package app.stranger;

import android.text.TextUtils;

import app.im.model.Conversation;
import app.im.model.ConversationManager;
import app.im.proto.request.ConversationMessage;
import im.link.LinkLog;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stranger box: single chats the user has not accepted (ImDatabaseDao.updateStrangerFlag marks
 * them). Their messages are kept here, apart from the conversation list, per inbox and
 * conversation.
 */
public class StrangerManager {

    private static final StrangerManager INSTANCE = new StrangerManager();

    /** Stranger messages by inbox type, then conversation id, in arrival order. */
    private final ConcurrentHashMap<Integer, ConcurrentHashMap<String, List<ConversationMessage>>> strangerMessages = new ConcurrentHashMap<>();

    /** Stranger conversations by inbox type, then conversation id. */
    private final ConcurrentHashMap<Integer, ConcurrentHashMap<String, StrangerConversation>> strangerConversations = new ConcurrentHashMap<>();

    public static StrangerManager getInstance() {
        return INSTANCE;
    }

    /**
     * A message belongs to the stranger box when its conversation is a cached stranger chat.
     */
    public static boolean isStranger(ConversationMessage message) {
        if (message == null || TextUtils.isEmpty(message.conversation_id)) {
            return false;
        }
        Conversation conversation = ConversationManager.getInstance().getConversation(message.conversation_id);
        return conversation != null && conversation.isStranger();
    }

    /**
     * Keeps a stranger message in the box of its inbox and conversation.
     */
    public void addStrangerMessage(int inboxType, ConversationMessage message) {
        if (message == null || TextUtils.isEmpty(message.conversation_id)) {
            return;
        }
        ConcurrentHashMap<String, List<ConversationMessage>> byConversation = strangerMessages.get(inboxType);
        if (byConversation == null) {
            byConversation = new ConcurrentHashMap<>();
            ConcurrentHashMap<String, List<ConversationMessage>> existing = strangerMessages.putIfAbsent(inboxType, byConversation);
            if (existing != null) {
                byConversation = existing;
            }
        }
        List<ConversationMessage> messages = byConversation.get(message.conversation_id);
        if (messages == null) {
            messages = new CopyOnWriteArrayList<>();
            List<ConversationMessage> existing = byConversation.putIfAbsent(message.conversation_id, messages);
            if (existing != null) {
                messages = existing;
            }
        }
        messages.add(message);
        LinkLog.logDebug("StrangerManager addStrangerMessage, inbox:" + inboxType + ", cid:" + message.conversation_id);
    }

    /**
     * Records (or refreshes) a stranger conversation of an inbox.
     */
    public void updateStrangerConversation(int inboxType, String conversationId, long shortId, int conversationType) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        ConcurrentHashMap<String, StrangerConversation> byConversation = strangerConversations.get(inboxType);
        if (byConversation == null) {
            byConversation = new ConcurrentHashMap<>();
            ConcurrentHashMap<String, StrangerConversation> existing = strangerConversations.putIfAbsent(inboxType, byConversation);
            if (existing != null) {
                byConversation = existing;
            }
        }
        byConversation.put(conversationId, new StrangerConversation(conversationId, shortId, conversationType));
    }

    /** The ids of one stranger conversation. */
    public static final class StrangerConversation {
        public final String conversationId;
        public final long shortId;
        public final int conversationType;

        public StrangerConversation(String conversationId, long shortId, int conversationType) {
            this.conversationId = conversationId;
            this.shortId = shortId;
            this.conversationType = conversationType;
        }
    }
}
