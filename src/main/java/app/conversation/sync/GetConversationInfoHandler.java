/*
 * Fetches one conversation's details from the server and stores them locally.
 * fetchConversationInfo, also reached through refreshConversation and requestConversationInfo,
 * returns early when MessageSendRegistry.isSent reports the id, unless forced. Otherwise, on the
 * single-thread executor, it inserts a placeholder conversation if none is stored, keeps it in
 * localConversation, marks the id and sends the request with cid, short id, type and sent time as
 * arguments. dispatch clears the mark, saves a usable response through saveSingleConversation on a
 * background task, notifies ConversationManager and the listener, and runs onFinish. On failure it
 * reports the result and, for error code -1000, hands the placeholder to ConversationManager.
 */
package app.conversation.sync;

import android.util.Pair;

import app.event.listener.Listener;
import app.im.model.Conversation;
import app.im.model.ConversationManager;
import app.im.model.ConversationUtils;
import app.im.model.Message2;
import app.im.proto.request.ConversationInfoItem;
import app.im.proto.request.GetConversationInfoV2RequestBody;
import app.im.proto.request.ImRequestBody;
import app.im.proto.request.ParticipantsPage;
import app.im.proto.request.ResponseBody;
import app.im.proto.request.ConversationMessage;
import app.im.request.RequestItem;
import app.msg.index.ConversationCoreWriter;
import app.msg.index.ImDatabaseDao;

import com.bytedance.im.core.proto.IMCMD;

import im.link.LinkLog;
import im.link.ProtoConverter;
import im.monitor.MonitorEvent;
import im.session.base.ImContext;

import im.task.Callback2;
import im.task.ExecutorProvider;
import im.task.Task;
import im.task.TaskExecutor;

import imsdk.message.send.MessageSendRegistry;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * GET_CONVERSATION_INFO_V2
 */
public class GetConversationInfoHandler extends RequestBase<app.im.model.Conversation> {
    /**
     * Placeholder from the latest fetchConversationInfo run, written on the single-thread executor
     * and read in dispatch on failure; null when a local row already existed or the insert failed.
     */
    public Conversation localConversation;

    public GetConversationInfoHandler(){
        super(IMCMD.GET_CONVERSATION_INFO_V2.getValue());
    }

    public GetConversationInfoHandler(Listener<app.im.model.Conversation> listener) {
        super(IMCMD.GET_CONVERSATION_INFO_V2.getValue(), listener);
    }

    /**
     * Builds a placeholder from a received message's conversation fields, using create_time as
     * updated time and a zero badge; null for a null item or when buildLocalConversation finds the
     * conversation already stored.
     */
    public static Conversation createConversation(int inboxType, ConversationMessage item) {
        if (item == null) {
            return null;
        }
        return buildLocalConversation(inboxType, item.conversation_id, item.conversation_short_id, item.conversation_type.intValue(), item.create_time.longValue(), 0);
    }

    /**
     * Writes one server conversation record inside a single transaction: participants are
     * replaced, then the record is merged with any local row and inserted or updated. Returns
     * (merged, true) for a new row, (merged, false) for an updated one, or null when skipped, when
     * the write reports no change, or on exception, where the transaction is ended with false.
     */
    public static Pair<Conversation, Boolean> saveSingleConversation(int inboxType, long sentTime, ConversationInfoItem item) {
        Pair<Conversation, Boolean> pair = null;
        try {
            ImDatabaseDao.beginTransaction("saveSingleConversation");
            app.im.model.Conversation conversation = ConversationCoreWriter.loadConversation(item.conversation_id);
            // Only an explicit false for is_participant keeps the row; a null value falls through
            // to the full rewrite below.
            if (conversation != null && !conversation.isMember()) {
                Boolean isParticipant = item.is_participant;
                if (isParticipant != null && !isParticipant.booleanValue()) {
                    // a former member that is no longer a participant is left untouched
                    ImDatabaseDao.endTransaction("saveSingleConversation", true);
                    return pair;
                }
            }
            // Old participants are deleted before the first page is inserted, so members missing
            // from that page do not remain; the type falls back to -1 when the server omits it.
            ImDatabaseDao.deleteParticipantsByConversation(item.conversation_id);
            ImDatabaseDao.insertOrUpdateMembers(item.conversation_id, item.conversation_type == null ? -1 : item.conversation_type.intValue(), ProtoConverter.toConversationMembers(item.conversation_id, item.first_page_participants.participants));
            // conversation is null for a new row, so the merge then builds the record from the
            // server data alone.
            Conversation mergedConversation = ProtoConverter.mergeConversation(inboxType, conversation, item, sentTime, null, null, true);
            ImDatabaseDao.updateStrangerFlag(mergedConversation);
            boolean isInsert;
            if (conversation == null) {
                isInsert = true;
            } else {
                isInsert = false;
            }
            // A false needUpdate still commits the transaction, but the method returns null, so
            // dispatch treats it like a failed save.
            boolean needUpdate = isInsert ? ConversationCoreWriter.insertConversation(mergedConversation) : ConversationCoreWriter.updateConversation(mergedConversation, true);
            ImDatabaseDao.endTransaction("saveSingleConversation", true);
            if (needUpdate) {
                pair = new Pair<>(mergedConversation, isInsert);
            }
        } catch (Exception e) {
            LinkLog.logError("imsdk", "GetConversationInfoHandler saveSingleConversation", e);
            ImDatabaseDao.endTransaction("saveSingleConversation", false);
        }
        return pair;
    }

    /**
     * Same as syncBuildLocalConversation with no message.
     */
    public static Conversation buildLocalConversation(int inboxType, String cid, long cnv, int type, long updatedTime, int badgeCount) {
        return syncBuildLocalConversation(inboxType, cid, cnv, type, updatedTime, badgeCount, null);
    }

    /**
     * Inserts a placeholder only when neither the id nor the short id is stored; otherwise it
     * returns null. For a single chat the members are the own uid and the peer uid taken from the
     * cid, with count 2. Last message index, last message and max index come from messages already
     * stored for the cid, and the local extension sets s:conv_wait_info to 1. The conversation is
     * returned only if the insert succeeds.
     */
    public static Conversation syncBuildLocalConversation(int inboxType, String cid, long cnv, int type, long updatedTime, int badgeCount, Message2 message) {
        Conversation conversation = null;
        try {
            if (ConversationCoreWriter.hasConversationId(cid)) {
                LinkLog.logDebug("syncBuildLocalConversation: convId=" + cid + ", already has local");
                return null;
            } else if (ConversationCoreWriter.hasConversationShortId(cnv)) {
                LinkLog.logDebug("syncBuildLocalConversation: convShortId=" + cnv + ", already has local");
                return null;
            } else {
                LinkLog.logDebug("syncBuildLocalConversation: convId=" + cid + ", shortId=" + cnv + ", type=" + type + ", time=" + updatedTime);
                conversation = new Conversation();
                conversation.setInboxType(inboxType);
                conversation.setConversationId(cid);
                conversation.setConversationShortId(cnv);
                conversation.setConversationType(type);
                conversation.setUpdatedTime(updatedTime);
                if (conversation.isSingleChat())
                {
                    ArrayList<Long> memberIds = new ArrayList<>();
                    memberIds.add(ImContext.getInstance().bridge.getUid());
                    memberIds.add(ConversationUtils.getPeerUid(cid));
                    conversation.setMemberIds(memberIds);
                    conversation.setMemberCount(2);
                }

                conversation.setIsMember(true);
                conversation.setLastMessageIndex(ConversationCoreWriter.getLastMessageIndex(cid));
                conversation.setLastMessage(ConversationCoreWriter.getLastMessage(cid));
                conversation.setMaxIndexV2(ConversationCoreWriter.getMaxIndexV2(cid));
                conversation.setBadgeCount(badgeCount);
                HashMap<String, String> localExt = new HashMap<>();
                localExt.put("s:conv_wait_info", "1");
                conversation.setLocalExt(localExt);
                return ConversationCoreWriter.insertConversation(conversation) ? conversation : null;
            }
        } catch (Exception e) {
            LinkLog.logError("imsdk", "GetConversationInfoHandler syncBuildLocalConversation", e);
        }
        // after a failure null is returned
        return null;
    }

    /**
     * Hands the fetched conversation to the listener, if any.
     */
    private void onConversationLoaded(Conversation conversation) {
        if (listener != null) {
            listener.onEvent(conversation);
        }
    }

    @Override
    public boolean canHandle(RequestItem response) {
        // True only when the body, its v2 body and conversation_info are all present.
        ResponseBody body = response.response.body;
        return (body == null || body.get_conversation_info_v2_body == null || body.get_conversation_info_v2_body.conversation_info == null) ? false : true;
    }

    @Override
    public void dispatch(RequestItem request, final Runnable onFinish) {
        // args order must match the trailing arguments to send in fetchConversationInfo:
        // cid, short id, type, sentTime.
        final int inboxType = request.request.inbox_type;
        final String cid = (String) request.args[0];
        final long cnv = ((Long) request.args[1]).longValue();
        final int type = ((Integer) request.args[2]).intValue();
        final long sentTime = ((Long) request.args[3]).longValue();
        // The mark is cleared before the result is checked, so a later fetch for the same id is
        // not skipped whether this one succeeded or failed.
        MessageSendRegistry.sentUuids.remove(cid);
        LinkLog.logWarn("Get Conversation Info finish: " + cid);
        // Null when the request failed or the response lacks conversation_info; both take the
        // failure branch.
        final ConversationInfoItem conversationInfo = (request.isSuccess() && canHandle(request)) ? request.response.body.get_conversation_info_v2_body.conversation_info : null;
        if (conversationInfo == null) {
            handleResult(request);
            onFinish.run();
            // The failure event is reported with the conversation id added, after onFinish has
            // already run.
            MonitorEvent monitorEvent = ImDatabaseDao.buildMonitorEvent(request, false);
            java.lang.String key = "conversation_id";
            java.lang.String value = cid;
            monitorEvent.params.put(key, value);
            monitorEvent.report();
            // On error code -1000 the placeholder inserted by this handler is passed to
            // ConversationManager with update code 6; if no placeholder was inserted nothing is
            // sent.
            if (request.errorCode == -1000 && this.localConversation != null) {
                ConversationManager.getInstance().updateConversation(this.localConversation, 6);
            }
            return;
        }
        // The database write runs as a TaskExecutor task; its pair is handled in onSuccess.
        TaskExecutor.execute(new Task<Pair<app.im.model.Conversation, Boolean>>() {
            @Override
            public Pair<app.im.model.Conversation, Boolean> call() {
                return GetConversationInfoHandler.saveSingleConversation(inboxType, sentTime, conversationInfo);
            }
        }, new Callback2<Pair<Conversation, Boolean>>() {
            @Override
            public void onSuccess(Pair<Conversation, Boolean> result) {
                Pair<Conversation, Boolean> pair = result;
                // A null pair means the save was skipped, failed or changed nothing, which is
                // reported as status -3001.
                if (pair != null) {
                    ConversationManager.getInstance().updateConversation(pair.first, 5);
                    ParticipantsPage participantsPage = conversationInfo.first_page_participants;
                    if (participantsPage != null) {
                        Boolean hasMore = participantsPage.has_more;
                        // When the first page says more participants exist, the rest are fetched
                        // by ParticipantsRequest with no callback.
                        if (hasMore != null && hasMore.booleanValue()) {
                            new ParticipantsRequest().fetchParticipants(pair.first.getConversationId(), null);
                        }
                    }
                    GetConversationInfoHandler.this.onConversationLoaded(pair.first);
                    MessageSendRegistry.removeMessage(inboxType, cid);
                    MonitorEvent monitorEvent2 = ImDatabaseDao.buildMonitorEvent(request, true);
                    java.lang.String key = "conversation_id";
                    String value = cid;
                    monitorEvent2.params.put(key, value);
                    monitorEvent2.report();
                    // onFinish runs last here, after the listener, registry cleanup and success
                    // event.
                    onFinish.run();
                } else {
                    handleResult(RequestItem.fromStatus(-3001));
                    onFinish.run();
                }
            }
        });
    }

    @Override
    public boolean requiresResponse() {
        return true;
    }

    /**
     * Takes id, short id, type and created time from the message and never forces the fetch.
     */
    public void refreshConversation(final int inboxType, final Message2 message, final int badgeCount) {
        final String cid = message.getConversationId();
        final long cnv = message.getConversationShortId();
        final int type = message.getConversationType();
        final long sentTime = message.getCreatedAt();

        fetchConversationInfo(inboxType, cid, cnv, type, sentTime, badgeCount, false);
    }

    /**
     * Skips a cid already in flight unless force is set. The mark is added on the executor before
     * sending and removed in dispatch.
     */
    public synchronized void fetchConversationInfo(int inboxType, String cid, long cnv, int type, long sentTime, int badgeCount, boolean force) {
        // Skips only when not forced and the id is already marked.
        if (!force && MessageSendRegistry.isSent(cid)) {
            LinkLog.logWarn("hasGettingConversation: " + cid);
            return;
        }
        // The single-thread executor runs these tasks one at a time, so the placeholder insert,
        // mark and send of successive calls do not interleave.
        ExecutorProvider.getSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Conversation rc = buildLocalConversation(inboxType, cid, cnv, type, sentTime, badgeCount);
                // Overwritten on every run, with null when a local row already existed.
                localConversation = rc;
                GetConversationInfoV2RequestBody.Builder itemBuilder = new GetConversationInfoV2RequestBody.Builder();
                itemBuilder.conversation_id = cid;
                itemBuilder.conversation_short_id = cnv;
                itemBuilder.conversation_type = type;
                GetConversationInfoV2RequestBody item = itemBuilder.build();
                ImRequestBody.ImRequestBodyBuilder imRequestBodyBuilder = new ImRequestBody.ImRequestBodyBuilder();
                imRequestBodyBuilder.getConversationInfoV2Body = item;
                ImRequestBody request = imRequestBodyBuilder.build();
                String conversationId = cid;
                MessageSendRegistry.sentUuids.add(conversationId);
                // cid, cnv, type and sentTime become request.args, read back by index in
                // dispatch.
                send(inboxType, request, null, cid, cnv, type, sentTime);
            }
        });
    }

    /**
     * Same fetch with a zero badge count for any placeholder.
     */
    public synchronized void requestConversationInfo(int inboxType, String cid, long cnv, int type, long sentTime, boolean force) {
        fetchConversationInfo(inboxType, cid, cnv, type, sentTime, 0, force);
    }
}
