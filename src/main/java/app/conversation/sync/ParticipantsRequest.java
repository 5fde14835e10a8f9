package app.conversation.sync;

import android.util.Pair;

import com.bytedance.im.core.proto.IMCMD;

import im.link.ProtoConverter;
import app.msg.index.ConversationCoreWriter;
import app.msg.index.ImDatabaseDao;
import app.im.request.RequestCallback;
import app.im.request.RequestItem;
import imsdk.message.send.MessageSendRegistry;
import app.im.client.sdk.core.task.Callback2;
import app.im.client.sdk.core.task.Task;
import app.im.client.sdk.core.task.TaskExecutor;
import app.im.model.Conversation;
import app.im.model.ConversationManager;
import app.im.model.ConversationMember;
import app.im.proto.request.ConversationParticipantsBody;
import app.im.proto.request.ImRequestBody;
import app.im.proto.request.ParticipantsListItem;
import app.im.proto.request.ParticipantsPage;
import app.im.proto.request.ResponseBody;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a conversation's participants, collecting every page into participants. On the
 * last page the stored members are replaced with that list.
 */
public class ParticipantsRequest extends RequestBase<List<ConversationMember>> {
    public List<ConversationMember> participants;
    /**
     * When false, the database is still written but ConversationManager is not updated.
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
            // Set as the first request arg by fetchParticipantsPage.
            final String conversationId = (String) requestItem.args[0];
            List<ConversationMember> conversationMembers = ProtoConverter.toConversationMembers(conversationId, participantsPage.participants);
            // Accumulates across pages because each page's response comes back to this same
            // instance.
            this.participants.addAll(conversationMembers);
            // The completion callback runs only after the last page is stored.
            if (participantsPage.has_more) {
                fetchParticipantsPage(conversationId, participantsPage.cursor, requestItem.queue);
            } else {
                TaskExecutor.execute(new Task() {
                    @Override
                    public Object call() {
                        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
                        // Delete followed by insert, so stored members become exactly the
                        // collected list. The type is -1 if the conversation is not known.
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
                            if (pair.second != null && !((List) pair.second).isEmpty()) {
                                ConversationManager.getInstance().saveMembers(conversationId, (List) pair.second);
                            }
                        }
                        // Clears the in-flight marker set in fetchParticipantsPage.
                        MessageSendRegistry.pendingSendUuids.remove(conversationId);
                        ParticipantsRequest.this.cacheParticipants((List<ConversationMember>) pair.second);
                        // Runs after the caches are updated and before the success report.
                        callback.run();
                        ImDatabaseDao.newRequestReport(requestItem, true).report();
                    }
                });
            }
        } else {
            handleResult(requestItem);
            callback.run();
            ImDatabaseDao.newRequestReport(requestItem, false).report();
        }
    }

    @Override
    public boolean canHandle(RequestItem requestItem) {
        ResponseBody responseBody = requestItem.response.body;
        ConversationParticipantsBody conversationParticipantsBody;
        // Needs a body, a participants body and a page. An empty participant list is valid.
        return (responseBody == null || (conversationParticipantsBody = responseBody.conversation_participants_body) == null || conversationParticipantsBody.participants_page == null) ? false : true;
    }

    /**
     * Returns -1 if the id is already in flight or the conversation is not known. Otherwise
     * returns sendRequest's result.
     */
    public final long fetchParticipantsPage(String conversationId, long cursor, RequestCallback requestCallback) {
        if (MessageSendRegistry.pendingSendUuids.contains(conversationId)) {
            return -1;
        }
        MessageSendRegistry.pendingSendUuids.add(conversationId);
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            return -1;
        }
        ParticipantsListItem.Builder participantsListItemBuilder = new ParticipantsListItem.Builder();
        participantsListItemBuilder.conversationId = conversationId;
        participantsListItemBuilder.conversationShortId = conversation.getConversationShortId();
        participantsListItemBuilder.conversationType = conversation.getConversationType();
        participantsListItemBuilder.cursor = cursor;
        ParticipantsListItem item = participantsListItemBuilder.build();
        ImRequestBody.Builder imRequestBodyBuilder = new ImRequestBody.Builder();
        imRequestBodyBuilder.conversationParticipantsBody = item;
        // conversationId must be the first arg because handleResponse reads it as args[0].
        return send(conversation.getInboxType(), imRequestBodyBuilder.build(), requestCallback, conversationId, cursor);
    }

    public long fetchParticipants(String conversationId, RequestCallback requestCallback) {
        // Always starts from cursor 0.
        return fetchParticipantsPage(conversationId, 0, null);
    }

    @Override
    public boolean requiresResponse() {
        return true;
    }
}
