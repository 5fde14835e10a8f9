/*
 * Fetches every participant of a conversation page by page and replaces its stored member list.
 * requestParticipants marks the id in MessageSendRegistry.pendingSendUuids so that only one fetch
 * per id is in flight. It then sends a CONVERSATION_PARTICIPANTS_LIST request with the cursor,
 * passing the id as the first arg. dispatch appends each page to participants and asks for the
 * next cursor while has_more holds. On the last page a task rewrites the members in the database
 * and reloads the conversation, and its callback updates memory, clears the marker and notifies
 * the listener. Any failure clears the marker and hands the item to handleResult.
 */
package app.conversation.sync;

import android.util.Pair;

import com.bytedance.im.core.proto.IMCMD;

import im.link.ProtoConverter;
import app.msg.index.ConversationCoreWriter;
import app.msg.index.ImDatabaseDao;
import app.im.request.RequestCallback;
import app.im.request.RequestItem;
import imsdk.message.send.MessageSendRegistry;
import app.im.model.Conversation;
import app.im.model.ConversationManager;
import app.im.model.ConversationMember;
import app.im.proto.request.ConversationParticipantsBody;
import app.im.proto.request.ConversationParticipantsListRequestBody;
import app.im.proto.request.ImRequestBody;
import app.im.proto.request.ParticipantsPage;
import app.im.proto.request.ResponseBody;
import im.task.Callback2;
import im.task.Task;
import im.task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class ParticipantsRequest extends RequestBase<List<ConversationMember>> {
    /**
     * Never cleared, so the pages from every dispatch on this instance accumulate;
     * ConversationInfoListRequest creates a new instance for each fetch.
     */
    public List<ConversationMember> participants;
    /**
     * When false, the last page still rewrites the database but leaves the in-memory conversation
     * and members untouched.
     */
    public boolean updateLocal = true;

    public ParticipantsRequest() {
        super(IMCMD.CONVERSATION_PARTICIPANTS_LIST.getValue(), null);
        this.participants = new ArrayList();
    }

    @Override
    public void dispatch(final RequestItem requestItem, final Runnable callback) {
        if (requestItem.isSuccess() && canHandle(requestItem)) {
            ParticipantsPage participantsPage = requestItem.response.body.conversation_participants_body.participants_page;
            // Set as the first request arg by requestParticipants.
            final String conversationId = (String) requestItem.args[0];
            List<ConversationMember> conversationMembers = ProtoConverter.toConversationMembers(conversationId, participantsPage.participants);
            // Appended before has_more is checked, so the final write includes all earlier pages.
            this.participants.addAll(conversationMembers);
            if (participantsPage.has_more) {
                // The marker has to be cleared before the next call, because requestParticipants
                // returns -1 for an id that is still marked.
                MessageSendRegistry.pendingSendUuids.remove(conversationId);
                // The next page reuses the returned cursor and passes the item's queue as the
                // request callback. The Runnable callback is not run for intermediate pages.
                requestParticipants(conversationId, participantsPage.cursor, requestItem.queue);
            } else {
                TaskExecutor.execute(new Task() {
                    @Override
                    public Object call() {
                        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
                        // Deleting before inserting makes the stored members exactly the
                        // accumulated pages. Conversation type -1 is used when the conversation is
                        // not in memory.
                        ImDatabaseDao.deleteParticipantsByConversation(conversationId);
                        ImDatabaseDao.insertOrUpdateMembers(conversationId, conversation == null ? -1 : conversation.getConversationType(), participants);
                        return new Pair(ConversationCoreWriter.loadConversation(conversationId), participants);
                    }
                }, new Callback2() {
                    @Override
                    public void onSuccess(Object o) {
                        Pair pair = (Pair) o;
                        if (ParticipantsRequest.this.updateLocal) {
                            if (pair.first != null) {
                                ConversationManager.getInstance().updateConversation((Conversation) pair.first, 7);
                            }
                            // An empty member list skips saveMembers but still reaches the
                            // listener below.
                            if (pair.second != null && !((List) pair.second).isEmpty()) {
                                ConversationManager.getInstance().saveMembers(conversationId, (List) pair.second);
                            }
                        }
                        // Clears the in-flight marker set in requestParticipants.
                        MessageSendRegistry.pendingSendUuids.remove(conversationId);
                        ParticipantsRequest.this.onParticipantsLoaded((List<ConversationMember>) pair.second);
                        callback.run();
                        ImDatabaseDao.buildMonitorEvent(requestItem, true).report();
                    }
                });
            }
        } else {
            // On failure args[0] still holds the id, so the marker is cleared before handleResult
            // runs.
            MessageSendRegistry.pendingSendUuids.remove((String) requestItem.args[0]);
            handleResult(requestItem);
            callback.run();
            ImDatabaseDao.buildMonitorEvent(requestItem, false).report();
        }
    }

    /**
     * Hands the full member list of the last page to the listener, if any.
     */
    private void onParticipantsLoaded(List<ConversationMember> members) {
        if (listener != null) {
            listener.onEvent(members);
        }
    }

    @Override
    public boolean canHandle(RequestItem requestItem) {
        ResponseBody responseBody = requestItem.response.body;
        ConversationParticipantsBody conversationParticipantsBody;
        // True only when the body, conversation_participants_body and participants_page are all
        // non-null.
        return (responseBody == null || (conversationParticipantsBody = responseBody.conversation_participants_body) == null || conversationParticipantsBody.participants_page == null) ? false : true;
    }

    /**
     * Returns -1 if the id is already in flight or the conversation is not known. Otherwise
     * returns send's result.
     */
    public final long requestParticipants(String conversationId, long cursor, RequestCallback requestCallback) {
        // If a first fetchParticipants for an id has not finished, a second call for the same id
        // returns -1 without sending.
        if (MessageSendRegistry.pendingSendUuids.contains(conversationId)) {
            return -1;
        }
        MessageSendRegistry.pendingSendUuids.add(conversationId);
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // An unknown conversation undoes the marker so that a later call can try again.
        if (conversation == null) {
            MessageSendRegistry.pendingSendUuids.remove(conversationId);
            return -1;
        }
        ConversationParticipantsListRequestBody.Builder participantsListItemBuilder = new ConversationParticipantsListRequestBody.Builder();
        participantsListItemBuilder.conversation_id = conversationId;
        participantsListItemBuilder.conversation_short_id = conversation.getConversationShortId();
        participantsListItemBuilder.conversation_type = conversation.getConversationType();
        // fetchParticipants passes 0 here for the first page; later pages pass the cursor from the
        // previous response.
        participantsListItemBuilder.cursor = cursor;
        ConversationParticipantsListRequestBody item = participantsListItemBuilder.build();
        ImRequestBody.ImRequestBodyBuilder imRequestBodyBuilder = new ImRequestBody.ImRequestBodyBuilder();
        imRequestBodyBuilder.conversationParticipantsBody = item;
        // conversationId must be the first arg because dispatch reads it as args[0].
        return send(conversation.getInboxType(), imRequestBodyBuilder.build(), requestCallback, conversationId, cursor);
    }

    /**
     * Starts a full fetch from cursor 0; the result is -1 when the fetch is skipped.
     */
    public long fetchParticipants(String conversationId, RequestCallback requestCallback) {
        return requestParticipants(conversationId, 0, requestCallback);
    }

    @Override
    public boolean requiresResponse() {
        // A response is required, because dispatch reads the participants page and cursor from it.
        return true;
    }
}
