/*
 * Runs the paged cold-start fetch of conversations and messages for one inbox. Each response page
 * is checked, then its messages and conversations are written in one database transaction on a
 * background executor, and the next page is requested with the server's next_cursor until has_more
 * is false. After the last page, the handler marks the inbox initialized, finishes init and
 * reports metrics. The public counters and durations add up over every page of one run, so one
 * instance must carry the whole chain. A config flag selects a pipelined mode, where the next page
 * is requested before the current page is saved.
 */
package app.conversation.sync;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import imsdk.message.send.MessageSendRegistry;
import app.im.model.Conversation;
import app.im.model.ConversationManager;
import app.im.model.ConversationMember;
import app.im.model.IMError;
import app.im.model.Message2;
import app.im.model.MessageWrapper;
import app.im.proto.request.ConversationInfoItem;
import app.im.proto.request.ConversationMessage;
import app.im.proto.request.ImRequestBody;
import app.im.proto.request.MessagesPerUserInitV2Body;
import app.im.proto.request.MessagesPerUserInitV2RequestBody;
import app.im.proto.request.ResponseBody;
import app.im.request.RequestItem;
import app.msg.index.ConversationCoreWriter;
import app.msg.index.ImDatabaseDao;
import app.stranger.StrangerManager;
import com.bytedance.im.core.proto.ClientMetricType;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.InitType;
import im.link.ConfigProvider;
import im.link.EventReporter;
import im.link.LinkLog;
import im.link.ProtoConverter;
import im.metrics.MetricsRecorder;
import im.metrics.ReportManager;
import im.task.BackgroundExecutors;
import im.task.Callback2;
import im.task.Task;
import im.task.TaskExecutor;
import im.session.base.ImContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

// Cold start init: fetches conversations and messages page by page via GET_MESSAGES_BY_USER_INIT_V2 responses and manages init completion state
public final class InitHandler extends RequestBase {

    /**
     * Set from init_type on each successful page. When true, the sequential path stores the next
     * cursor after each page, and doInit creates conversations from messages when a page carries
     * no conversation list.
     */
    public boolean initByUser;

    /**
     * Read only in completeInit: false resets the countdown timer state for this inbox, true
     * flushes pending sends with false instead.
     */
    public boolean skipInboxSync;

    public int inboxType;

    /**
     * Counts successful pages, and only in the sequential branch of dispatch.
     */
    public int successCount = 0;

    public int conversationCount = 0;

    public int messageCount = 0;

    public long initStartTime;

    /**
     * Sum, over all pages, of the time from the end of sendInitRequest to the matching dispatch
     * call.
     */
    public long waitDuration = 0;

    public long requestDuration = 0;

    public long saveMessagesDuration = 0;

    public long saveConversationsDuration = 0;

    public long callbackDuration = 0;

    public long finishDuration = 0;

    public long totalDuration = 0;

    /**
     * Cursor of the most recent request, so a retry asks for the same page again.
     */
    public long cursor = 0;

    /**
     * Counts retries across the whole run rather than per page, and dispatch stops retrying once
     * it reaches 10.
     */
    public int retryCount = 0;

    public long lastRequestTime;

    /**
     * inboxType scopes every config key, cursor and init state this handler touches.
     */
    public InitHandler(int inboxType) {
        super(IMCMD.GET_MESSAGES_BY_USER_INIT_V2.getValue());
        this.inboxType = inboxType;
    }


    @Override
    public boolean requiresResponse() {
        return true;
    }

    @Override
    public boolean canHandle(RequestItem item) {
        // Only responses that actually carry the per-user init body are handled; any other body
        // counts as a failure in dispatch.
        ResponseBody body = item.response.body;
        return body != null && body.messages_per_user_init_v2_body != null;
    }

    @Override
    public void dispatch(final RequestItem item, final Runnable postTaskHandler) {
        // A non-zero flag selects the pipelined path, which leaves saving and completion to the
        // task and callback objects.
        if(ImContext.getInstance().getConfig().initConvListPullAsyncEnable != 0) {
            waitDuration += SystemClock.uptimeMillis() - lastRequestTime;
            final long taskStartTime = SystemClock.uptimeMillis();

            boolean isSuccess = item.isSuccess() && canHandle(item);
            LinkLog.logDebug("IMInitHandler handleResponse, seqId:" + item.seqId
                    + ", isSuccess:" + isSuccess);
            MessagesPerUserInitV2Body body = null;
            if(isSuccess){
                body =  item.response.body.messages_per_user_init_v2_body;
                // body stays null on failure, and the task and callback below receive that null.
                initByUser = body.init_type == InitType.TYPE_BY_USER;
            }
            totalDuration += SystemClock.uptimeMillis() - taskStartTime;
            final long callbackStartTime = SystemClock.uptimeMillis();
            final MessagesPerUserInitV2Body finalBody = body;
            TaskExecutor.executeOn(new AppInitParams(this, isSuccess, item, finalBody),
                    new AppTokenCallback(this, callbackStartTime, isSuccess, body, item), BackgroundExecutors.get());

            //持续发送拉取消息请求
            if(isSuccess && finalBody.has_more && finalBody.next_cursor!=null){
                // The next page is requested at once, before this page is saved, so saves for
                // consecutive pages can overlap on the executor.
                sendInitRequest(finalBody.next_cursor);
            }
        }else{
            // Sequential path: the next page is requested only from the callback, after this page
            // has been saved.
            waitDuration += SystemClock.uptimeMillis() - lastRequestTime;
            final long taskStartTime = SystemClock.uptimeMillis();

            boolean isSuccess = item.isSuccess() && canHandle(item);
            LinkLog.logDebug("IMInitHandler handleResponse, seqId:" + item.seqId 
                    + ", isSuccess:" + isSuccess);

            if (isSuccess) {
                successCount++;
                MessagesPerUserInitV2Body body = item.response.body.messages_per_user_init_v2_body;

                // Only the first page that finds no stored cursor (zero or less) saves
                // per_user_cursor; a null value is saved as 0.
                if (ConfigProvider.getInstance().getPerUserCursor(inboxType) <= 0) {
                    // 保存服务器下发的 per user cursor, 和 inbox_type 相关
                    ConfigProvider.getInstance().setPerUserCursor(inboxType,
                            body.per_user_cursor != null ? body.per_user_cursor : 0);
                }
                initByUser = body.init_type == InitType.TYPE_BY_USER;

                totalDuration += SystemClock.uptimeMillis() - taskStartTime;
                final long requestStartTime = SystemClock.uptimeMillis();
                final MessagesPerUserInitV2Body finalBody = body;
                // The save runs on a background executor and returns the first and last message
                // create_time of the page.
                TaskExecutor.executeOn(new Task<Pair<Long, Long>>() {
                    @Override
                    public Pair<Long, Long> call() {
                        return doInit(item.response.inbox_type, finalBody, item.seqId);
                    }
                }, new Callback2<Pair<Long, Long>>() {
                    @Override
                    public void onSuccess(Pair<Long, Long> result) {
                        callbackDuration += SystemClock.uptimeMillis() - requestStartTime;
                        final long callbackTime = SystemClock.uptimeMillis();
                        LinkLog.logDebug("IMInitHandler handleResponse onCallback, has_more:"
                                + finalBody.has_more + ", nextCursor:" + finalBody.next_cursor
                                + ", isByUser:" + initByUser + ", seqId:" + item.seqId);
                        // For a page with no counted messages the range arrives as
                        // (Long.MAX_VALUE, 0).
                        ImContext.getInstance().convSync.updateSyncRange(inboxType, result.first, result.second);

                        if (finalBody.has_more && finalBody.next_cursor != null) {
                            // The resume cursor is persisted only for by-user init.
                            if (initByUser) {
                                String key = ConfigProvider.getInstance().buildKey(inboxType, "im_init_page_cursor");
                                ConfigProvider.store.putLong(key, finalBody.next_cursor);
                            }
                            // This slice is added before sendInitRequest, which keeps its own
                            // requestDuration, so the time is not counted twice.
                            totalDuration += SystemClock.uptimeMillis() - callbackTime;
                            sendInitRequest(finalBody.next_cursor);
                            final long flushStartTime = SystemClock.uptimeMillis();
                            MessageSendRegistry.flushPending(true);
                            totalDuration += SystemClock.uptimeMillis() - flushStartTime;
                        } else {
                            // Last page: the inbox is flagged initialized and given init state 2
                            // before onInitComplete runs.
                            String key = ConfigProvider.getInstance().buildKey(inboxType, "im_init");
                            ConfigProvider.store.putBoolean(key, true);
                            ImContext.getInstance().convSync.setInitState(inboxType, 2);
                            totalDuration += SystemClock.uptimeMillis() - callbackTime;

                            onInitComplete(true, true);

                            final long startTime = SystemClock.uptimeMillis();
                            MessageSendRegistry.flushPending(true);
                            totalDuration += SystemClock.uptimeMillis() - startTime;

                            // Success metrics cover the whole run since initStartTime and carry
                            // every accumulated count and duration.
                            MetricsRecorder.recordInit(true,
                                    SystemClock.uptimeMillis() - initStartTime,
                                    successCount, conversationCount, messageCount,
                                    toError(item),
                                    waitDuration, requestDuration,
                                    saveMessagesDuration, saveConversationsDuration,
                                    callbackDuration, finishDuration, totalDuration);
                        }

                        // A success monitor event is reported for every saved page, not only the
                        // last one.
                        ImDatabaseDao.buildMonitorEvent(item, true).report();
                    }
                }, BackgroundExecutors.get());

            } else if(retryCount < 10 && item.response.status_code != -1000 && item.response.body != null) {
                retryCount += 1;
                sendInitRequest(cursor);
            } else {
                // Terminal failure still sets init state 1 and calls completeInit, so onInitDone
                // runs exactly as on success.
                ImContext.getInstance().convSync.setInitState(inboxType, 1);
                totalDuration += SystemClock.uptimeMillis() - taskStartTime;

                onInitComplete(true, true);

                ImDatabaseDao.buildMonitorEvent(item, false).report();

                MetricsRecorder.recordInit(false,
                        SystemClock.uptimeMillis() - initStartTime,
                        successCount, conversationCount, messageCount,
                        toError(item),
                        waitDuration, requestDuration,
                        saveMessagesDuration, saveConversationsDuration,
                        callbackDuration, finishDuration, totalDuration);
            }
        }
    }

    /**
     * success is ignored; only hasMore is passed on.
     */
    public void onInitComplete(boolean success, boolean hasMore) {
        completeInit(hasMore);
    }

    /**
     * Moves the stored conversation version and cmd start index forward, then saves the page's
     * messages and conversations inside one transaction. It returns the minimum and maximum
     * create_time over the non-null, non-stranger messages, saved or not. Example: times 500, 300
     * and 800 give (300, 800).
     */
    public Pair<Long, Long> doInit(int inbox_type, MessagesPerUserInitV2Body body, long seqId) {
        LinkLog.logDebug("IMInitHandler doInit inbox:" + inbox_type + ", seqId:" + seqId);

        final Long convVersion = body.next_conversation_version;
        final Long cmdStartIndex = body.cmd_start_index;
        // Only positive values greater than the stored ones are written, so an older page cannot
        // move them back; a stored 10 stays 10 against 7.
        if (convVersion != null && convVersion > 0) {
            long current = ConfigProvider.getInstance().getConvVersion(inboxType);
            if (convVersion > current) {
                ConfigProvider.getInstance().setConvVersion(inboxType, convVersion);
            }
        }
        if (cmdStartIndex != null && cmdStartIndex > 0) {
            long current = ConfigProvider.getInstance().getCmdStartIndex(inboxType);
            if (cmdStartIndex > current) {
                ConfigProvider.getInstance().setCmdStartIndex(inboxType, cmdStartIndex);
            }
        }
        ImDatabaseDao.beginTransaction("IMInitHandler.doInit(int,ResponseBody)");
        long lastMessageCreateTime = 0;
        long firstMessageCreateTime = Long.MAX_VALUE;
        try {
            Map<String, Message2> maxMsgMap = new HashMap<>();
            Map<String, List<Message2>> msgToUpsert = new HashMap<>();
            List<Message2> msgToInsert = new ArrayList<>();
            if (body.messages != null) {
                long startTime = SystemClock.uptimeMillis();
                for (ConversationMessage msg : body.messages) {
                    if (null == msg) {
                        continue;
                    }
                    // Stranger messages are handed off and skipped, so they add to neither
                    // messageCount nor the time range.
                    if (StrangerManager.isStranger(msg)) {
                        StrangerManager.getInstance().addStrangerMessage(inbox_type, msg);
                        continue;
                    }
                    messageCount++;
                    MessageWrapper wrapper = NewMsgNotifyHandler2.saveMessage(msg, true, 2);
                    if (wrapper != null && wrapper.isSaved) {
                        // Per conversation, the first accepted saved message is kept, and a later
                        // one replaces it only with a higher order index that
                        // shouldUpdateLastMessage also accepts.
                        Message2 oldMsg = maxMsgMap.get(msg.conversation_id);
                        if ((oldMsg == null || (wrapper.message != null
                                && wrapper.message.getOrderIndex() > oldMsg.getOrderIndex()))
                                && ImDatabaseDao.shouldUpdateLastMessage(wrapper.message)) {
                            maxMsgMap.put(msg.conversation_id, wrapper.message);
                        }

                        List<Message2> list = msgToUpsert.get(msg.conversation_id);
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        list.add(wrapper.message);
                        msgToUpsert.put(msg.conversation_id, list);
                        msgToInsert.add(wrapper.message);

                        // A conversation is created from its message only during by-user init,
                        // when the page has no conversation list and the registry does not already
                        // hold it.
                        if (initByUser && (body.conversations == null || body.conversations.isEmpty())
                                && !MessageSendRegistry.containsMessage(inbox_type, msg.conversation_id)) {
                            GetConversationInfoHandler.createConversation(inbox_type, msg);
                        }
                        MessageSendRegistry.cacheConversationInfo(inbox_type, msg);
                    }
                    firstMessageCreateTime = Math.min(firstMessageCreateTime, msg.create_time);
                    lastMessageCreateTime = Math.max(lastMessageCreateTime, msg.create_time);
                }

                // Monitor logging failures are swallowed so that they cannot abort the
                // transaction. msg_count is the raw list size, including nulls and strangers.
                try {
                    JSONObject params = new JSONObject();
                    params.put("duration", SystemClock.uptimeMillis() - startTime);
                    params.put("msg_count", body.messages.size());
                    params.put("msg_source", 2);
                    ImDatabaseDao.logMonitor("im_save_msg_list_duration", params, null);
                } catch (Exception e) {
                    // ignore
                }

                saveMessagesDuration += SystemClock.uptimeMillis() - startTime;
            }

            final Map<String, Conversation> map = new HashMap<>();

            if (body.conversations != null) {
                long startTime = SystemClock.uptimeMillis();
                for (ConversationInfoItem item : body.conversations) {
                    conversationCount++;
                    // Members are stored first. The conversation is then merged with no existing
                    // record, saved, and collected for the main-thread post.
                    List<ConversationMember> convMembers = ProtoConverter.toConversationMembers(item.conversation_id, item.first_page_participants.participants);
                    ImDatabaseDao.insertOrUpdateMembersNoTrans(item.conversation_id, item.conversation_type == null ? -1 : item.conversation_type, convMembers);
                    Conversation convItem = ProtoConverter.mergeConversation(inbox_type, null, item, 0L, null, null, true);
                    ConversationCoreWriter.saveConversation(convItem);
                    map.put(convItem.getConversationId(), convItem);
                    // Messages are handled before conversations, so the registry check in the
                    // message loop runs before these removals.
                    MessageSendRegistry.removeMessage(inbox_type, item.conversation_id);

                    // Conversations whose first participant page has more entries are queued by id
                    // in pendingDeleteUuids; an empty id is skipped.
                    if (item.first_page_participants.has_more != null && item.first_page_participants.has_more) {
                        if (!TextUtils.isEmpty(item.conversation_id)) {
                            MessageSendRegistry.pendingDeleteUuids.add(item.conversation_id);
                        }
                    }
                }

                // The collected map is posted to the main handler before the transaction is ended.
                EventReporter.mainHandler.post(new HandlerPost(this, map));
                saveConversationsDuration += SystemClock.uptimeMillis() - startTime;
            }
            ImDatabaseDao.endTransaction("IMInitHandler.doInit(int,ResponseBody)", true);
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "IMInitHandler doInit", e);
            ImDatabaseDao.endTransaction("IMInitHandler.doInit(int,ResponseBody)", false);
            final Map<String, String> extra = new HashMap<>();
            extra.put("exception", e.toString());
            ReportManager.getInstance().report(ClientMetricType.COUNTER, "init_msg_handle_fail", 1L, extra);
            MetricsRecorder.recordError(2, e);
        }
        return new Pair<Long, Long>(firstMessageCreateTime, lastMessageCreateTime);
    }

    public void sendInitRequest(long cursor) {
        // The cursor is stored for retries.
        this.cursor = cursor;
        long start = SystemClock.uptimeMillis();
        MessagesPerUserInitV2RequestBody.Builder builder = new MessagesPerUserInitV2RequestBody.Builder();
        builder.cursor = cursor;
        // The request flag is 1 when conversation sync is enabled, otherwise 0.
        builder.flag = ImContext.getInstance().convSync.isSyncEnabled() ? 1 : 0;
        ImRequestBody.ImRequestBodyBuilder bodyBuilder = new ImRequestBody.ImRequestBodyBuilder();
        bodyBuilder.messagesPerUserInitV2Body = builder.build();
        ImRequestBody body = bodyBuilder.build();
        MetricsRecorder.requestSent = true;
        send(inboxType, body, null);
        requestDuration += SystemClock.uptimeMillis() - start;
        // lastRequestTime is taken after send, so waitDuration measures from request to response.
        lastRequestTime = SystemClock.uptimeMillis();
    }

    /**
     * Clears this inbox from failedIds. RangeStore is submitted only while the global init is not
     * done, then ConversationManager is told init finished. finishDuration accumulates the time
     * spent here.
     */
    public void completeInit(boolean hasMore) {
        long startTime = SystemClock.uptimeMillis();
        MessageSendRegistry.failedIds.remove(inboxType);
        if (!ImContext.getInstance().initDone) {
            TaskExecutor.submit(new RangeStore(this), null, null);
        }
        ConversationManager.getInstance().onInitDone(hasMore);
        if (!skipInboxSync) {
            RtcCountdownTimer.getInstance().setState(inboxType, 0);
        } else {
            MessageSendRegistry.flushPending(false);
        }
        finishDuration += SystemClock.uptimeMillis() - startTime;
    }

}
