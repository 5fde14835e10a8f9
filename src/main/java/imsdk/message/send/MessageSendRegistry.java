/*
 * Keeps process-wide static sets and maps of message and conversation state, keyed by int
 * conversation or message ids and by uuid strings, for use by any caller without locking.
 * cacheConversation and cacheConversationInfo fill conversationMessages. flushPending drains it
 * into ConversationInfoListRequest batches and sends a ParticipantsRequest for each pending delete
 * uuid. Other methods test or consume single entries, and clearAll empties most collections.
 */
package imsdk.message.send;

import android.text.TextUtils;

import app.conversation.sync.ConversationInfoListRequest;
import app.conversation.sync.MessageReporter;
import app.conversation.sync.ParticipantsRequest;
import app.conversation.sync.PendingSendMessage;
import app.im.model.Message2;
import app.im.proto.request.ConversationMessage;
import im.link.ConfigHolder;
import im.link.LinkLog;
import im.session.base.ImContext;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class MessageSendRegistry {

    public final static Set<Integer> recalledMessageIds = new CopyOnWriteArraySet<>();
    public final static Set<String> sentUuids = new CopyOnWriteArraySet<>();
    public final static Set<Integer> syncingIds = new CopyOnWriteArraySet<>();
    public final static Set<Integer> dirtyConversationIds = new CopyOnWriteArraySet<>();
    public final static Set<Integer> activeIds = new CopyOnWriteArraySet<>();
    public final static Set<Integer> failedIds = new CopyOnWriteArraySet<>();
    public final static Set<String> pendingSendUuids = new CopyOnWriteArraySet<>();
    /**
     * Outer key is the int conversationId given by callers; the inner map is keyed by each entry's
     * conversation_id string, so a later entry with the same conversation_id replaces the earlier
     * one.
     */
    public final static Map<Integer,Map<String,ConversationMessage>> conversationMessages = new ConcurrentHashMap();
    public final static Set<String> pendingDeleteUuids = new CopyOnWriteArraySet<>();
    public final static Map<Integer,List<String>> uuidsByConversation = new ConcurrentHashMap<>();
    public final static Set<Integer> emptyDeleteIds = new CopyOnWriteArraySet<>();
    public final static Set<Integer> revokedIds = new CopyOnWriteArraySet<>();
    /**
     * Weak references let a PendingSendMessage be garbage-collected while it is listed here;
     * cancelPendingSend treats a cleared reference like a missing entry.
     */
    public final static Map<String,WeakReference<PendingSendMessage>> pendingSendsByUuid = new ConcurrentHashMap<>();
    public final static Set<String> pushRemovedUuids = new CopyOnWriteArraySet<>();

    public static void removeDirty(int conversationId) {
        dirtyConversationIds.remove(conversationId);
    }

    /**
     * Copies only the conversation id, short id, type and creation time of the message into a
     * ConversationMessage. A null message is ignored.
     */
    public static void cacheConversation(int conversationId, Message2 indexedMessage) {
        if(indexedMessage == null) {
            return;
        }
        ConversationMessage.Builder builder = new ConversationMessage.Builder();
        builder.conversation_id = indexedMessage.getConversationId();
        builder.conversation_short_id = indexedMessage.getConversationShortId();
        builder.conversation_type = indexedMessage.getConversationType();
        builder.create_time = indexedMessage.getCreatedAt();
        cacheConversationInfo(conversationId,builder.build());
    }

    public static void cacheConversationInfo(int conversationId, ConversationMessage data) {
        // Entries missing any of these three fields are dropped, since conversation_id becomes the
        // inner map key.
        if(data.conversation_id == null || data.conversation_short_id == null || data.conversation_type == null) {
            return;
        }
        // The inner map is created on first use for a conversation id.
        conversationMessages.computeIfAbsent(conversationId, k -> new ConcurrentHashMap<>()).put(data.conversation_id, data);
    }

    /**
     * force is passed unchanged to every ConversationInfoListRequest. After a conversation is
     * reported, its key stays in place, mapped to a fresh empty map.
     */
    public static void flushPending(boolean force) {
        if(!conversationMessages.isEmpty()) {
            Iterator<Integer> it = conversationMessages.keySet().iterator();
            while(it.hasNext()) {
                int conversationId = it.next();
                MessageReporter reporter = MessageReporter.getInstance();
                Map<String,ConversationMessage> messages = conversationMessages.get(conversationId);
                Objects.requireNonNull(reporter);
                if(messages != null && !messages.isEmpty()) {
                    // Report the cached conversations in batches of 50
                    Map<String,ConversationMessage> batch = null;
                    for(String key : messages.keySet()) {
                        ConversationMessage message = messages.get(key);
                        if(message == null) {
                            continue;
                        }
                        if(batch == null) {
                            batch = new HashMap<>();
                        }
                        batch.put(key, message);
                        // Example: 120 cached entries go out as two requests of 50 here, and the
                        // remaining 20 go out after the loop.
                        if(batch.size() == 50) {
                            new ConversationInfoListRequest(force).requestConversationInfos(conversationId, batch);
                            batch = null;
                        }
                    }
                    // Sends the partial batch left after the last full one.
                    new ConversationInfoListRequest(force).requestConversationInfos(conversationId, batch);
                }
                // Replacing the map instead of removing the key means containsMessage still finds
                // the key but no entries until new ones are cached.
                conversationMessages.put(conversationId, new ConcurrentHashMap<>());
            }
        }
        // Each pending delete uuid leads to one participants request with 0L and null as its other
        // arguments, and then the set is emptied.
        if(!pendingDeleteUuids.isEmpty()) {
            Iterator<String> it = pendingDeleteUuids.iterator();
            while(it.hasNext()) {
                Objects.requireNonNull(MessageReporter.getInstance());
                new ParticipantsRequest().requestParticipants(it.next(), 0L, null);
            }
            pendingDeleteUuids.clear();
        }
    }

    public static void clearAll() {
        recalledMessageIds.clear();
        sentUuids.clear();
        syncingIds.clear();
        failedIds.clear();
        conversationMessages.clear();
        pendingSendUuids.clear();
        pendingDeleteUuids.clear();
        uuidsByConversation.clear();
        emptyDeleteIds.clear();
        revokedIds.clear();
        pushRemovedUuids.clear();
    }

    public static boolean containsMessage(int key, String uuid) {
        // True only when an inner map exists for the key and contains the given string among the
        // conversation_id values stored by cacheConversationInfo.
        return conversationMessages.containsKey(key) && conversationMessages.get(key) != null && conversationMessages.get(key).containsKey(uuid);
    }

    public static boolean isSent(String uuid) {
        return sentUuids.contains(uuid);
    }

    /**
     * If the pending send for the message's uuid is still reachable, this drops its map entry,
     * marks its request item as cancelled and logs the event. A null message, an empty uuid, a
     * missing entry or a collected referent leaves all state unchanged.
     */
    public static boolean cancelPendingSend(Message2 message) {
        if(message == null || TextUtils.isEmpty(message.getUuid())) {
            return false;
        }else{
            WeakReference<PendingSendMessage> reference = pendingSendsByUuid.get(message.getUuid());
            if(reference == null) {
                return false;
            }else{
                PendingSendMessage pendingSend = reference.get();
                if(pendingSend == null) {
                    return false;
                }else{
                    String uuid = message.getUuid();
                    if(!TextUtils.isEmpty(uuid)) {
                        pendingSendsByUuid.remove(uuid);
                    }
                    pendingSend.requestItem.cancelled = true;
                    Objects.requireNonNull(ImContext.getInstance().getOptions());
                    LinkLog.logInfo("SendMsgHandler handleSendMsgByPush but options disabled");
                    return false;
                }
            }
        }
    }

    /**
     * Null or empty input and untracked conversations do nothing. The stored list must support
     * removeAll.
     */
    public static void removeUuids(int conversationId, Collection<String> uuids) {
        if(uuids != null && !uuids.isEmpty()) {
            List<String> stringList = uuidsByConversation.get(conversationId);
            if(stringList == null) {
                return;
            }
            stringList.removeAll(uuids);
            // ConfigHolder is told only when the list has just become empty and the conversation
            // is also marked in emptyDeleteIds.
            if(stringList.isEmpty() && emptyDeleteIds.contains(conversationId)) {
                ConfigHolder.getInstance().onConversationEmpty(conversationId);
            }
        }
    }

    /**
     * A conversation without an inner map is left alone.
     */
    public static void removeMessage(int conversationId, String uuid) {
        if(conversationMessages.containsKey(conversationId)) {
            conversationMessages.get(conversationId).remove(uuid);
        }
    }

    /**
     * Consumes the mark: this returns true only if the uuid was present, so a second call for the
     * same uuid returns false.
     */
    public static boolean removePushedUuid(String uuid) {
        if(!TextUtils.isEmpty(uuid)) {
            return pushRemovedUuids.remove(uuid);
        }else{
            return false;
        }
    }

    public static void recallMessage(int messageId, int conversationId) {
        // The remove succeeds for only one caller per recorded id, so each recalled id triggers at
        // most one dispatch.
        if(recalledMessageIds.remove(messageId)) {
            ImContext.getInstance().recallDispatcher.dispatchRecall(messageId, conversationId);
        }
    }
}
