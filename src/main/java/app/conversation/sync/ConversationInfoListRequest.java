/*
 * Turns a map from conversation id to local message into one GET_CONVERSATION_INFO_LIST_V2 request
 * and applies the reply. When useCache is set, requestConversationInfos first records the map keys
 * in MessageSendRegistry under the inbox type. A background runnable then builds local
 * Conversation objects into the shared conversations field and sends one body item per map value,
 * passing the map itself as the request arg. dispatch reads that map back. On success a worker
 * task saves each returned item, and its callback stores first-page members or starts a
 * ParticipantsRequest, then saves the conversations. On failure dispatch reports the event and
 * undoes the registry entries.
 */
package app.conversation.sync;

import android.util.Pair;

import com.bytedance.im.core.proto.IMCMD;

import im.link.ProtoConverter;
import app.msg.index.ImDatabaseDao;
import app.im.request.RequestItem;
import imsdk.message.send.MessageSendRegistry;
import app.im.model.Conversation;
import app.im.model.ConversationManager;
import app.im.proto.request.ConversationInfoItem;
import app.im.proto.request.ConversationInfoListV2Body;
import app.im.proto.request.ConversationMessage;
import app.im.proto.request.GetConversationInfoListV2RequestBody;
import app.im.proto.request.GetConversationInfoV2RequestBody;
import app.im.proto.request.ImRequestBody;
import app.im.proto.request.ResponseBody;
import im.task.BackgroundExecutors;
import im.task.Callback2;
import im.task.Task;
import im.task.TaskExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fetches conversation info for a batch of conversations keyed by conversation id.
 * requestConversationInfos builds local conversations from the given messages first, then sends one
 * request covering every map entry.
 */
public final class ConversationInfoListRequest extends RequestBase {
    /**
     * Null until the runnable in requestConversationInfos first runs, which is why dispatch checks
     * for null and empty before saving it.
     */
    public List<Conversation> conversations;
    /**
     * When true, requestConversationInfos adds the map keys to
     * MessageSendRegistry.uuidsByConversation under the inbox type, and dispatch removes them on
     * both the failure and the success path.
     */
    public boolean useCache;

    public ConversationInfoListRequest(boolean useCache) {
        super(IMCMD.GET_CONVERSATION_INFO_LIST_V2.getValue());
        this.useCache = useCache;
    }

    @Override
    public void dispatch(final RequestItem requestItem, final Runnable callback) {
        // args[0] is the map passed to send in requestConversationInfos. It maps conversation id
        // to the local message the conversation was built from.
        final int conversationInboxType = requestItem.request.inbox_type;
        final Map<String, ConversationMessage> map = (Map) requestItem.args[0];
        // This branch covers a failed request and also a successful one whose body lacks the info
        // list, as judged by canHandle.
        if (!requestItem.isSuccess() || !canHandle(requestItem)) {
            MessageSendRegistry.recallMessage(conversationInboxType, 2);
            ImDatabaseDao.buildMonitorEvent(requestItem, false).report();
            int errorCode = requestItem.errorCode;
            // Only error code -1000 saves the conversations built locally in requestConversationInfos.
            // Other failures save nothing.
            if (errorCode == -1000) {
                if (conversations != null && !conversations.isEmpty()) {
                    ConversationManager.getInstance().saveConversations(false, 6, conversations.toArray(new Conversation[0]));
                }
            }
            // Matches the useCache registration in requestConversationInfos. The success path repeats
            // this after reporting.
            if (useCache && map != null) {
                MessageSendRegistry.removeUuids(conversationInboxType, map.keySet());
            }
            return;
        }
        // Filled by the worker task and read in onSuccess, which receives call's returned list, so
        // the set is complete by the time it is read.
        final Set conversationIdsWithMoreParticipants = new HashSet();
        TaskExecutor.execute(new Task() {
            @Override
            public Object call() {
                // Only items whose conversation_id is a key of the request map are saved; items
                // for ids not in the map are skipped.
                List list = requestItem.response.body.get_conversation_info_list_v2_body.conversation_info_list;
                if (list != null) {
                    if (!list.isEmpty()) {
                        List results = new ArrayList();
                        Iterator it = list.iterator();
                        while (it.hasNext()) {
                            ConversationInfoItem conversationInfoItem = (ConversationInfoItem) it.next();
                            ConversationMessage conversationMessage = map.get(conversationInfoItem.conversation_id);
                            if (conversationMessage != null) {
                                // The local message's create_time is passed along with the server
                                // item; a null pair or a pair with a null first element drops the
                                // item from the results.
                                Pair saved = GetConversationInfoHandler.saveSingleConversation(conversationInboxType, conversationMessage.create_time, conversationInfoItem);
                                if (!(saved == null || saved.first == null)) {
                                    List members = null;
                                    if (conversationInfoItem.first_page_participants != null) {
                                        // members stays null when the item has no first-page
                                        // participants, and that null is still paired with the
                                        // conversation.
                                        members = ProtoConverter.toConversationMembers(((Conversation) saved.first).getConversationId(), conversationInfoItem.first_page_participants.participants);
                                    }
                                    // Each result nests the saved Pair inside a new Pair with the
                                    // members, so onSuccess reaches the conversation as
                                    // pair.first.first.
                                    results.add(new Pair(saved, members));
                                    if (conversationInfoItem.first_page_participants != null) {
                                        // has_more is a boxed Boolean, so null counts the same as
                                        // false.
                                        Boolean hasMore = conversationInfoItem.first_page_participants.has_more;
                                        if (hasMore != null && hasMore) {
                                            conversationIdsWithMoreParticipants.add(conversationInfoItem.conversation_id);
                                        }
                                    }
                                }
                            }
                        }
                        return results;
                    }
                }
                // Returned for a null or empty list; onSuccess then saves nothing but still
                // reports and removes the cached ids.
                return null;
            }
        }, new Callback2() {
            @Override
            public void onSuccess(Object o) {
                List list = (List) o;
                if (!(list == null || list.isEmpty())) {
                    ArrayList savedConversations = new ArrayList();
                    for (Pair pair : (List<Pair>) list) {
                        Conversation conversation = (Conversation) ((Pair) pair.first).first;
                        savedConversations.add(conversation);
                        // A conversation with a partial first page gets a fresh
                        // ParticipantsRequest starting at cursor 0 instead of having its partial
                        // members saved; the others save the first-page members directly.
                        if (conversationIdsWithMoreParticipants.contains(conversation.getConversationId())) {
                            new ParticipantsRequest().fetchParticipants(conversation.getConversationId(), null);
                        } else {
                            ConversationManager.getInstance().saveMembers(conversation.getConversationId(), (List) pair.second);
                        }
                    }
                    // All conversations are saved in one call after the loop. This path passes
                    // true and 5, where the -1000 failure path passes false and 6.
                    ConversationManager.getInstance().saveConversations(true, 5, (Conversation[]) savedConversations.toArray(new Conversation[savedConversations.size()]));
                }
                ImDatabaseDao.buildMonitorEvent(requestItem, true).report();
                MessageSendRegistry.recallMessage(conversationInboxType, 1);
                if (useCache && map != null) {
                    MessageSendRegistry.removeUuids(conversationInboxType, map.keySet());
                }
            }
        });
    }

    @Override
    public boolean canHandle(RequestItem requestItem) {
        ResponseBody responseBody = requestItem.response.body;
        ConversationInfoListV2Body conversationInfoListV2Body;
        // True only when the body, get_conversation_info_list_v2_body and its list are all
        // non-null; an empty list still passes.
        return (responseBody == null || (conversationInfoListV2Body = responseBody.get_conversation_info_list_v2_body) == null || conversationInfoListV2Body.conversation_info_list == null) ? false : true;
    }

    /**
     * Does nothing for a null or empty map. Otherwise the same map is read later by the runnable
     * and by dispatch through args[0], so it should stay unchanged until dispatch runs.
     */
    public final void requestConversationInfos(final int conversationInboxType, final Map<String, ConversationMessage> map) {
        if (map != null && !map.isEmpty()) {
            if (this.useCache) {
                Collection collection = map.keySet();
                if (collection != null && !collection.isEmpty()) {
                    Map pending = MessageSendRegistry.uuidsByConversation;
                    // The first batch for an inbox type stores a new list copied from the keys,
                    // and later batches append to it. Duplicates are kept: keys {a, b} and then
                    // {b, c} give [a, b, b, c].
                    if (pending.get(conversationInboxType) == null) {
                        ArrayList ids = new ArrayList<>(collection);
                        pending.put(conversationInboxType, ids);
                    } else {
                        ((List) pending.get(conversationInboxType)).addAll(collection);
                    }
                }
            }
            BackgroundExecutors.get().execute(new Runnable() {
                @Override
                public void run() {
                    // Replaced on each call. dispatch reads it on error -1000.
                    ConversationInfoListRequest.this.conversations = new ArrayList();
                    // A message for which createConversation returns null is left out of
                    // conversations but still gets a request item in the loop below.
                    for (ConversationMessage conversationMessage : map.values()) {
                        Conversation conversation = GetConversationInfoHandler.createConversation(conversationInboxType, conversationMessage);
                        if (conversation != null) {
                            ConversationInfoListRequest.this.conversations.add(conversation);
                        }
                    }
                    ArrayList items = new ArrayList();
                    // Each item carries only the message's conversation id, short id and type.
                    for (ConversationMessage message : map.values()) {
                        GetConversationInfoV2RequestBody.Builder conversationItemBuilder = new GetConversationInfoV2RequestBody.Builder();
                        conversationItemBuilder.conversation_id = message.conversation_id;
                        conversationItemBuilder.conversation_short_id = message.conversation_short_id;
                        conversationItemBuilder.conversation_type = message.conversation_type;
                        items.add(conversationItemBuilder.build());
                    }
                    ImRequestBody.ImRequestBodyBuilder imRequestBodyBuilder = new ImRequestBody.ImRequestBodyBuilder();
                    imRequestBodyBuilder.getConversationInfoListV2Body = new GetConversationInfoListV2RequestBody(items);
                    ImRequestBody requestBody = imRequestBodyBuilder.build();
                    ConversationInfoListRequest conversationInfoListRequest = ConversationInfoListRequest.this;
                    // The map is sent as the only request arg, which dispatch reads as args[0]. No
                    // request callback is given.
                    conversationInfoListRequest.send(conversationInboxType, requestBody, null, map);
                }
            });
        }
    }

    @Override
    public boolean requiresResponse() {
        return true;
    }
}
