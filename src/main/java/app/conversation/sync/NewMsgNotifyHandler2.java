/*
 * Handles server pushes that announce a new message. For per-user notifies on a configured inbox
 * type it lets interceptors veto the notify, hands stranger messages to StrangerManager, and
 * otherwise runs processNotify on the default executor. processNotify saves the message through
 * saveMessageWithExt, which matches it against cached and stored copies and then inserts or
 * updates the row, and it refreshes the owning conversation with updateConversationWhenRecvMsg.
 * The outcome travels in a ProcessNotifyResult to a callback that calls dispatchSavedMessage,
 * which fills, times and broadcasts the message and saves the conversation.
 */
package app.conversation.sync;

import android.content.ContentValues;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.im.core.internal.link.handler.CommandMessage;
import com.bytedance.im.core.proto.ClientMetricType;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MsgReportType;
import com.bytedance.im.core.proto.MsgTracePath;
import com.bytedance.im.core.proto.NewMessageNotifyType;
import app.im.proto.request.ReferenceInfo;

import app.im.model.Conversation;
import app.im.model.ConversationManager;
import app.im.model.ConvChangeListener;
import app.im.model.FetchResult;
import app.im.model.Message2;
import app.im.model.MessageConfig;
import app.im.model.MessageInterceptor;
import app.im.model.MessageWrapper;
import app.im.model.MsgProperty;
import app.im.model.MsgTraceStages;
import app.im.model.RangeUpdateTask;
import app.im.model.TraceStruct;
import app.im.proto.request.ConversationMessage;
import app.im.proto.request.MsgTrace;
import app.im.proto.request.NewMessageNotify;
import app.im.proto.request.ResponseBody;
import app.msg.index.ConversationCoreWriter;
import app.msg.index.ConversationCoreWriter.ConversationColumn;
import app.msg.index.ImDatabaseDao;
import app.msg.index.dispatch.ConversationUpdateDispatcher;
import app.stranger.StrangerManager;
import app.util.CommonUtils;
import im.link.ConfigHolder;
import im.link.ConvListenerHolder;
import im.link.ImUtils;
import im.link.JsonMapCodec;
import im.link.LinkLog;
import im.link.ProtoConverter;
import im.link.PushConfig;
import im.link.RepairSettings;
import im.link.SendMsgCache;
import im.metrics.MetricsRecorder;
import im.metrics.MsgTimingRecord;
import im.metrics.MsgTimingTracker;
import im.metrics.ReportManager;
import im.session.base.ImContext;
import im.task.ExecutorProvider;
import im.task.TaskCallback;
import im.task.TaskExecutor;
import imsdk.message.send.MessageSendRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Each notify is handled on its own; the state for one notify lives in the task objects and its
 * ProcessNotifyResult, apart from the packet fields held by the base class.
 */
public class NewMsgNotifyHandler2 extends PushMessageHandler {

    /**
     * Binds this handler to the NEW_MSG_NOTIFY command value.
     */
    public NewMsgNotifyHandler2() {
        super(IMCMD.NEW_MSG_NOTIFY.getValue());
    }

    /** For notifies of another cmd that carry a new-message notify too (NewP2PMsgNotifyBody). */
    protected NewMsgNotifyHandler2(int cmd) {
        super(cmd);
    }

    /**
     * Only PER_USER notifies are acted on; PER_CONVERSATION and any other type fall through with
     * no effect. Routing happens on the calling thread, saving runs on the default executor, and
     * the task callback performs the dispatch.
     */
    @Override
    public void handleMessage(final int inboxType, final ResponseBody body, final TraceStruct metrics) {
        final NewMessageNotify currentMessage = body.has_new_message_notify;
        if (currentMessage.notify_type == NewMessageNotifyType.PER_USER) {
            // A null inbox list from config stops everything, including the timing record below.
            // An empty list still creates the record but schedules nothing.
            int[] returnMsgInbox = ImUtils.getConfigIntArray();
            if (returnMsgInbox == null) {
                return;
            }
            if (currentMessage.message != null) {
                // The record is keyed by server message id and read back in dispatchSavedMessage.
                // It is created even when no inbox type matches or an interceptor later consumes
                // the notify.
                MsgTimingRecord record = MsgTimingTracker.createRecord(currentMessage.message.server_message_id);
                // This reads the handler's own currentMessage field (the received packet), which
                // the local notify of the same name shadows. Without a client start stamp, the
                // message create time is the start point; for example, created at 1000 and
                // received at 1250 gives a latency of 250.
                if (this.currentMessage.response.start_time_stamp != null) {
                    record.createTime = this.currentMessage.response.start_time_stamp.longValue(); // 优先使用客户端填充的对应时间戳 用来作为全链路起点
                } else {
                    record.createTime = currentMessage.message.create_time;
                }
                record.receiveTime = System.currentTimeMillis();
                record.serverCreateTime = currentMessage.message.create_time;
                record.latency = record.receiveTime - record.createTime;
                record.isNotified = true;

                record.processId = this.currentMessage.seqId;
            }

            // The routing runs once for each entry equal to inboxType, so a list that names the
            // same type twice schedules the notify twice.
            for (final int returnMsgInboxType : returnMsgInbox) {
                if (inboxType == returnMsgInboxType) {
                    boolean intercepted = false;
                    // Interceptors are asked in order. The first non-null one that returns true
                    // consumes the notify, and the rest are not asked.
                    for (final MessageInterceptor interceptor : ConfigHolder.getInstance().interceptors) {
                        if (interceptor != null && interceptor.intercept(inboxType, currentMessage)) {
                            intercepted = true;
                            break;
                        }
                    }
                    if (!intercepted) {
                        if (currentMessage.message == null) {
                            LinkLog.logInfo("NewMsgNotifyHandler notifyByUser message null");
                        } else {
                            // Push mode 1 splits command messages from ordinary ones; any other
                            // mode sends every non-stranger message through
                            // ConversationMessageTask. All three task and callback pairs end in
                            // the same processNotify and dispatchSavedMessage calls.
                            if (PushConfig.getInstance().getPushMode() == 1) {
                                if (CommandMessage.isCommandMsg(currentMessage.message)) {
                                    // In mode 1 a stranger command message is queued with
                                    // StrangerManager and clears the inbox countdown. In the other
                                    // mode a stranger message starts that countdown instead.
                                    // Stranger messages on either path never reach processNotify
                                    // here.
                                    if (StrangerManager.isStranger(currentMessage.message)) {
                                        StrangerManager.getInstance().addStrangerMessage(inboxType, currentMessage.message);
                                        RtcCountdownTimer.getInstance().clearCountdown(inboxType, 2);
                                    } else {
                                        TaskExecutor.submit(new CommandMessageTask(this, inboxType, currentMessage),
                                                new CommandMessageErrorCallback(this, inboxType), ExecutorProvider.getDefaultExecutor());
                                    }
                                } else {
                                    TaskExecutor.submit(new MessageTask(this, inboxType, currentMessage, metrics),
                                            new MessageErrorCallback(this, inboxType, currentMessage), ExecutorProvider.getDefaultExecutor());
                                }
                            } else {
                                if (StrangerManager.isStranger(currentMessage.message)) { // 陌生人私信特殊处理
                                    StrangerManager.getInstance().addStrangerMessage(inboxType, currentMessage.message);
                                    RtcCountdownTimer.getInstance().startCountdown(inboxType, 2);
                                } else {
                                    TaskExecutor.submit(new ConversationMessageTask(this, inboxType, currentMessage, metrics),
                                            new ConversationMessageErrorCallback(this, currentMessage, inboxType), ExecutorProvider.getDefaultExecutor());
                                }
                            }
                        }
                    }
                }
            }
        } else if (currentMessage.notify_type == NewMessageNotifyType.PER_CONVERSATION) {
            // 会话级通知在此不做处理
        }
    }

    /**
     * Copies every stage timestamp of the server trace into metrics with record and returns the
     * same object. A null metrics gives null; a null trace or a null stage map returns metrics
     * unchanged.
     */
    public TraceStruct mergeMetrics(TraceStruct metrics, MsgTrace msgTrace) {
        if (metrics == null) {
            return null;
        }
        if (msgTrace == null) {
            return metrics;
        }
        Map<Integer, Long> stageMap = msgTrace.metrics;
        if (stageMap == null) {
            return metrics;
        }
        for (Map.Entry<Integer, Long> entry : stageMap.entrySet()) {
            metrics.record(entry.getKey(), entry.getValue());
        }
        return metrics;
    }

    /**
     * Fills result in place. isSucceed stays false unless the save step completes, and message and
     * conversation stay null unless the row was saved. Any exception, including one thrown by
     * saveMessage, is logged and recorded, and result keeps whatever was set before it.
     */
    public void processNotify(ProcessNotifyResult result, NewMessageNotify currentMessage) {
        try {
            LinkLog.logDebug("NewMsgNotifyHandler processNotify, start save");
            long startTime = SystemClock.uptimeMillis();
            TraceStruct metrics = result.metrics;
            if (metrics != null) {
                // Stage stamps use elapsedRealtimeNanos, while the save duration below uses
                // uptimeMillis; no single value mixes the two clocks.
                metrics.record(MsgTraceStages.afterCallbackStage, SystemClock.elapsedRealtimeNanos());
            }
            // isStored false lets an existing copy be updated, and source 0 tags this path in
            // failure reports.
            MessageWrapper wrapper = saveMessage(currentMessage.message, false, 0);
            if (metrics != null) {
                metrics.record(MsgTraceStages.beforeConversationKafkaStage, SystemClock.elapsedRealtimeNanos());
            }
            // Monitor reporting is best effort. A JSON or logging failure is swallowed so it
            // cannot abort the rest of the flow.
            try {
                JSONObject attr = new JSONObject();
                attr.put("duration", SystemClock.uptimeMillis() - startTime);
                attr.put("msg_count", 1);
                attr.put("msg_source", 0);
                ImDatabaseDao.logMonitor("im_save_msg_list_duration", attr, null);
            } catch (final Exception ignored) {
            }
            // A null wrapper means the message was filtered out (not countable, a command, or
            // skipped). That counts as success, but because result.message stays null the callback
            // dispatches nothing.
            if (wrapper == null || wrapper.isSaved) { // 消息处理过则直接返回成功，避免异常数据误差
                result.isSucceed = true;
            }
            // Only a saved wrapper goes on to reporting and the conversation update. A wrapper
            // whose save failed leaves isSucceed false.
            if (wrapper != null && wrapper.message != null && wrapper.isSaved) { // 消息重复推送过滤
                new ReceiveReporter().report(wrapper.message, this.currentMessage, MsgReportType.MSG_RECEIVE_BY_WS);
                // 状态为0的消息通知发送模块
                ConversationMessage message = currentMessage.message;
                if (message != null && message.status == 0) {
                    MessageSendRegistry.cancelPendingSend(wrapper.message);
                }
                result.message = wrapper.message;
                result.isMessageNew = wrapper.isNew;
                result.isProcessedBySendHandler = wrapper.isProcessedBySendHandler;
                if (metrics != null) {
                    metrics.record(MsgTraceStages.afterConversationKafkaStage, SystemClock.elapsedRealtimeNanos());
                }
                // 更新会话
                Conversation conversation = ConversationCoreWriter.loadConversation(wrapper.message.getConversationId());
                // Conversations still waiting for info, and temporary ones, are left alone and
                // result.conversation stays null. dispatchSavedMessage looks the conversation up
                // again from memory in any case.
                if (conversation != null && !conversation.isWaitingInfo() && !conversation.isTemp()) {
                    updateConversationWhenRecvMsg(conversation, wrapper.message, currentMessage.badge_count);
                    result.conversation = conversation;
                }
                if (metrics != null) {
                    metrics.record(MsgTraceStages.beforeUserKafkaStage, SystemClock.elapsedRealtimeNanos());
                }
            }
        } catch (final Exception e) {
            LinkLog.logWithThrowable("imsdk", "NewMsgNotifyHandler ", e);
            MetricsRecorder.recordError(0, e);
        }
    }

    /**
     * Carries the notify and trace into the executor. call builds a fresh result and returns it to
     * MessageErrorCallback.
     */
    private class MessageTask implements Callable<ProcessNotifyResult> {

        private final NewMsgNotifyHandler2 handler;

        private final int inboxType;

        private final TraceStruct metrics;

        private final NewMessageNotify currentMessage;

        MessageTask(final NewMsgNotifyHandler2 handler, final int inboxType, final NewMessageNotify currentMessage, final TraceStruct metrics) {
            this.handler = handler;
            this.inboxType = inboxType;
            this.currentMessage = currentMessage;
            this.metrics = metrics;
        }

        @Override
        public ProcessNotifyResult call() {
            ProcessNotifyResult result = new ProcessNotifyResult();
            // Setting metrics before processNotify lets it stamp the save and conversation stages
            // on this trace.
            result.metrics = metrics;
            handler.processNotify(result, currentMessage);
            return result;
        }
    }

    /**
     * Receives the task's result and dispatches the saved message. A null result, a failed save or
     * a filtered-out message is dropped without any further action.
     */
    private class MessageErrorCallback implements TaskCallback<ProcessNotifyResult> {

        private final NewMsgNotifyHandler2 handler;

        private final NewMessageNotify currentMessage;

        private final int inboxType;

        MessageErrorCallback(final NewMsgNotifyHandler2 handler, final int inboxType, final NewMessageNotify currentMessage) {
            this.handler = handler;
            this.inboxType = inboxType;
            this.currentMessage = currentMessage;
        }

        @Override
        public void onCallback(final ProcessNotifyResult result) {
            if (result != null && result.isSucceed && result.message != null) {
                handler.dispatchSavedMessage(result);
            }
        }
    }

    /**
     * Works like MessageTask but carries no trace, so processNotify records no stages for command
     * messages.
     */
    private class CommandMessageTask implements Callable<ProcessNotifyResult> {

        private final NewMsgNotifyHandler2 handler;

        private final NewMessageNotify currentMessage;

        private final int inboxType;

        CommandMessageTask(final NewMsgNotifyHandler2 handler, final int inboxType, final NewMessageNotify currentMessage) {
            this.handler = handler;
            this.inboxType = inboxType;
            this.currentMessage = currentMessage;
        }

        @Override
        public ProcessNotifyResult call() {
            ProcessNotifyResult result = new ProcessNotifyResult();
            handler.processNotify(result, currentMessage);
            return result;
        }
    }

    /**
     * Same success check as MessageErrorCallback, used for command messages in push mode 1.
     */
    private class CommandMessageErrorCallback implements TaskCallback<ProcessNotifyResult> {

        private final NewMsgNotifyHandler2 handler;
        private final int inboxType;

        CommandMessageErrorCallback(final NewMsgNotifyHandler2 handler, final int inboxType) {
            this.handler = handler;
            this.inboxType = inboxType;
        }

        @Override
        public void onCallback(final ProcessNotifyResult result) {
            if (result != null && result.isSucceed && result.message != null) {
                handler.dispatchSavedMessage(result);
            }
        }
    }

    /**
     * Task used outside push mode 1; like MessageTask, it passes the trace so stages are recorded.
     */
    private class ConversationMessageTask implements Callable<ProcessNotifyResult> {

        private final NewMsgNotifyHandler2 handler;

        private final int inboxType;

        private final NewMessageNotify currentMessage;

        private final TraceStruct metrics;

        ConversationMessageTask(final NewMsgNotifyHandler2 handler, final int inboxType,
                                final NewMessageNotify currentMessage, final TraceStruct metrics) {
            this.handler = handler;
            this.inboxType = inboxType;
            this.currentMessage = currentMessage;
            this.metrics = metrics;
        }

        @Override
        public ProcessNotifyResult call() {
            ProcessNotifyResult result = new ProcessNotifyResult();
            result.metrics = metrics;
            handler.processNotify(result, currentMessage);
            return result;
        }
    }

    /**
     * Dispatches only a successful result with a message, like the other two callbacks.
     */
    private class ConversationMessageErrorCallback implements TaskCallback<ProcessNotifyResult> {

        private final NewMsgNotifyHandler2 handler;

        private final NewMessageNotify currentMessage;

        private final int inboxType;

        ConversationMessageErrorCallback(final NewMsgNotifyHandler2 handler, final NewMessageNotify currentMessage, final int inboxType) {
            this.handler = handler;
            this.currentMessage = currentMessage;
            this.inboxType = inboxType;
        }

        @Override
        public void onCallback(final ProcessNotifyResult result) {
            if (result != null && result.isSucceed && result.message != null) {
                handler.dispatchSavedMessage(result);
            }
        }
    }

    // 收到消息时更新会话
    public static void updateConversationWhenRecvMsg(Conversation conversation, Message2 msg, Integer badgeCount) {
        // Mutates conversation from the received message, writes the changed columns to
        // conversation_list, and on success pushes the object into ConversationManager. createTime
        // stays -1 when msg is null or its ext sets s:do_not_pop_conversation to "true", so the
        // update time cannot move.
        long createTime = -1;
        if (msg != null) {
            Map<String, String> ext = msg.getExt();
            boolean doNotPopConversation = ext != null && ext.containsKey("s:do_not_pop_conversation")
                    && "true".equals(ext.get("s:do_not_pop_conversation"));
            if (!doNotPopConversation) {
                createTime = msg.getCreatedAt();
            }
        }
        // The update time only moves forward. With a stored 1000, a message created at 1200 sets
        // 1200, while one created at 900, or a do-not-pop message, leaves 1000.
        if (createTime > conversation.getUpdatedTime()) { // 会话更新时间取消息创建时间
            conversation.setUpdatedTime(createTime);
        }
        // maxIndexV2 is set every time, whereas the last-message index changes only when the DAO
        // says this message should become the last one.
        if (ImDatabaseDao.shouldUpdateLastMessage(msg)) {
            conversation.setLastMessageIndex(ImDatabaseDao.getMessageIndex(msg));
        }
        conversation.setMaxIndexV2(ImDatabaseDao.getMessageIndexV2(msg));

        // The pushed badge count replaces the stored one, and a null badge resets it to 0.
        conversation.setBadgeCount(badgeCount != null ? badgeCount : 0);
        // An open conversation is marked read up to the new indexes and its mentions are deleted.
        // Otherwise the unread count is recomputed from the conversation, so the index updates
        // above must come first.
        if (ConversationManager.getInstance().isConversationVisible(conversation.getConversationId())) { // 消息在前台，更新已读index
            conversation.setReadIndex(conversation.getLastMessageIndex());
            conversation.setReadIndexV2(conversation.getMaxIndexV2());
            conversation.setReadBadgeCount(conversation.getBadgeCount());
            conversation.setUnreadCount(0);
            ImDatabaseDao.deleteMentionByConversation(conversation.getConversationId());
            conversation.setUnreadSelfMentionedMessages(null);
        } else {
            conversation.setUnreadCount(ConversationCoreWriter.getUnreadCount(conversation));
        }

        // 更新数据和内存
        String conversationId = conversation.getConversationId();
        // Values are read after all mutations so the row matches the in-memory object.
        long updatedTime = conversation.getUpdatedTime();
        long lastMessageIndex = conversation.getLastMessageIndex();
        long maxIndexV2 = conversation.getMaxIndexV2();
        long badge = conversation.getBadgeCount();
        long unreadCount = conversation.getUnreadCount();
        boolean success = false;
        // An empty id skips the write and leaves success false, so memory is not updated either,
        // although the stranger update below still runs.
        if (!TextUtils.isEmpty(conversationId)) {
            LinkLog.requireConfig("IMConversationDao updateConversationWhenRecvMsg:" + conversationId);
            long startTime = System.currentTimeMillis();
            try {
                ContentValues values = new ContentValues();
                values.put(ConversationColumn.COLUMN_LAST_MSG_INDEX.key, lastMessageIndex);
                values.put(ConversationColumn.COLUMN_UPDATE_TIME.key, updatedTime);
                values.put(ConversationColumn.COLUMN_MAX_INDEX_V2.key, maxIndexV2);
                values.put(ConversationColumn.COLUMN_BADGE_COUNT.key, badge);
                values.put(ConversationColumn.COLUMN_UNREAD_COUNT.key, unreadCount);
                // Success requires at least one row to match the id; with no matching row the
                // cached conversation is not replaced.
                if (ImDatabaseDao.updateRows("conversation_list", values, ConversationColumn.COLUMN_ID.key + "=?",
                        new String[]{conversationId}) > 0) {
                    success = true;
                }
                ReportManager.getInstance().reportDbOpTime("updateConversationWhenRecvMsg", startTime);
            } catch (final Exception e) {
                LinkLog.logWithThrowable("imsdk", "IMConversationDao updateConversationWhenRecvMsg ", e);
                ImDatabaseDao.reportException(e);
            }
        }
        LinkLog.logWithThrowable("NewMsgNotifyHandler syncUpdateConversation, id:", conversation.getConversationId() + ", result:" + success, null);
        if (success) {
            // Copies draft content and time from the cached instance before replacing it, so the
            // update does not drop a draft held only in memory.
            Conversation c = ConversationManager.getInstance().getConversation(conversation.getConversationId());
            if (c != null) {
                conversation.setDraftContent(c.getDraftContent());
                conversation.setDraftTime(c.getDraftTime());
            }
            ConversationManager.getInstance().updateConversation(conversation);
        }
        // Stranger info is refreshed whether or not the row write succeeded.
        if (conversation.isStranger()) { // 更新陌生人信息
            StrangerManager.getInstance().updateStrangerConversation(conversation.getInboxType(), conversation.getConversationId(),
                    conversation.getConversationShortId(), conversation.getConversationType());
        }
    }

    /**
     * Same as saveMessageWithExt with no local ext entry.
     */
    public static MessageWrapper saveMessage(final ConversationMessage msg, boolean isStored, final int msgSource) {
        return saveMessageWithExt(msg, isStored, null, msgSource);
    }

    /**
     * Returns null when the message is filtered: not countable, handled as a command, or carrying
     * a server id in ext while isStored is true. Otherwise it returns a wrapper whose isNew says
     * an insert was attempted and whose isSaved says the write succeeded. ext, when given, is one
     * key and value put into the message's local ext.
     */
    public static MessageWrapper saveMessageWithExt(ConversationMessage convMsg, boolean isStored, Pair<String, String> ext, final int msgSource) {
        LinkLog.logDebug("NewMsgNotifyHandler ------");
        LinkLog.logDebug("NewMsgNotifyHandler saveMessage begin " + convMsg.toString());

        // The hook may replace the proto, so every later check reads the preprocessed message.
        if (ImContext.getInstance().dispatcher != null && ImContext.getInstance().dispatcher.getHook() != null) {
            convMsg = ImContext.getInstance().dispatcher.getHook().preprocess(convMsg, msgSource);
        }
        if (!ImDatabaseDao.isCountableMessage(convMsg)) {
            return null;
        }
        // 判断是否是指令消息
        if (CommandMessage.handle(convMsg)) {
            return null;
        }

        // uuid holds the client message id from ext, or stays empty when that is absent or blank;
        // with no uuid, the lookup below falls back to the server id.
        Map<String, String> conversationExt = convMsg.ext;
        String uuid = "";
        if (conversationExt != null && conversationExt.containsKey("s:client_message_id") && !TextUtils.isEmpty(conversationExt.get("s:client_message_id"))) {
            uuid = conversationExt.get("s:client_message_id");
        }

        CommonUtils.checkNonNullInstance();
        Message2 oldMessage = null;
        // When ext names a server message id, isStored true ends the save here. Otherwise that id
        // must parse as a long, or a NumberFormatException propagates to the caller.
        if (conversationExt != null && conversationExt.containsKey("s:server_message_id") && !TextUtils.isEmpty(conversationExt.get("s:server_message_id"))) {
            if (isStored) { // 本地存储时，已有message不更新
                return null;
            }
            oldMessage = ConversationCoreWriter.getMessageByServerId(Long.parseLong(conversationExt.get("s:server_message_id")));
            // A stored copy is reused only for a strictly newer version. Incoming 4 over stored 3
            // keeps it, while 3 over 3 drops it and the lookup falls through to the client-id or
            // server-id path below.
            if (oldMessage != null && convMsg.version <= oldMessage.getVersion()) { // 版本号更新的消息才保存
                oldMessage = null;
            }
        }
        // With a uuid, the send cache is checked before the database, so a message this client
        // just sent is matched to its pending copy instead of being inserted again.
        if (oldMessage == null) {
            if (TextUtils.isEmpty(uuid)) {
                oldMessage = ConversationCoreWriter.getMessageByServerId(convMsg.server_message_id);
            } else {
                oldMessage = SendMsgCache.getInstance().getMsg(uuid);
                if (oldMessage == null) { // 缓存中没有时查db
                    oldMessage = ConversationCoreWriter.getMessageByClientId(uuid);
                }
            }
        }
        // The old property map is kept by reference so the update path can tell whether conversion
        // produced a different map.
        Map<String, List<MsgProperty>> propertyMap = null;
        boolean isNew = false;
        if (oldMessage == null) {
            isNew = true;
        } else {
            propertyMap = oldMessage.getPropertyItemListMap();
        }
        Message2 message = ProtoConverter.toMessage(uuid, oldMessage, convMsg);
        if (ext != null) {
            message.getLocalExt().put(ext.first, ext.second);
        }
        // Needs a non-empty s:send_msg_resp in ext; updateCheckMessage then decides the flag that
        // dispatchSavedMessage passes to updateSentMessage.
        boolean isProcessedBySendHandler = conversationExt != null && !TextUtils.isEmpty(conversationExt.get("s:send_msg_resp")) && CommandMessage.updateCheckMessage(message, conversationExt.get("s:send_msg_resp"));
        boolean isSaved = false;
        CommonUtils.checkNonNullInstance();

        // An invalid new message is not written at all, so isSaved stays false and the failure
        // report below fires with msg_invalid true.
        if (isNew) { // 新增或更新
            long originRowId;
            if (!message.invalid()) {
                SendMsgCache.getInstance().checkUpdate(message);
                long startTime = System.currentTimeMillis();
                ConversationCoreWriter.insertMessageRecord(message);
                // The returned row id is stored on the message. A negative id counts as a failed
                // insert and suppresses the listener and dispatcher calls.
                originRowId = ImDatabaseDao.insertRow("msg", null, ConversationCoreWriter.buildContentValues(message));
                message.setRowId(originRowId);
                ImDatabaseDao.upsertMention(message);
                isSaved = originRowId >= 0;
                if (isSaved) {
                    ConvChangeListener listener = ConvListenerHolder.listener;
                    if (listener != null) {
                        listener.onMessageAdded(message);
                    }
                    // A message marked deleted is still saved but is not announced to the
                    // conversation update dispatcher.
                    if (message.getDeleted() == 0) {
                        ConversationUpdateDispatcher.get().onMessageUpdated(true, message);
                    }
                }

                if (message.getPropertyItemListMap() != null && !message.getPropertyItemListMap().isEmpty()) {
                    ImDatabaseDao.updateMessageProperties(message);
                }
                // The attachment insert result replaces isSaved, so a saved row whose attachments
                // fail to insert reports as not saved.
                if (isSaved && message.getAttachments() != null) {
                    isSaved = ImDatabaseDao.insertAttachments(message.getAttachments());
                }
                ReportManager.getInstance().reportDbOpTime("insertMessage", startTime);
                LinkLog.requireConfig("IMMsgDao insertMessage, svrId:" + message.getMsgId() + ", uuid:" + message.getUuid() + ", result:" + isSaved);
            }
        } else {
            // Compares by reference: index v2 is rewritten only when the converted message holds a
            // different property map object than the stored copy.
            boolean needUpdateIndexV2 = propertyMap != message.getPropertyItemListMap();
            isSaved = ConversationCoreWriter.updateMessageRecord(message, needUpdateIndexV2, false);
        }
        LinkLog.logDebug("NewMsgNotifyHandler current msg：" + "content = " + message.getContent()
                + ",msgId = " + message.getMsgId()
                + ",conversationId = " + message.getConversationId()
                + ",OrderIndex = " + message.getOrderIndex()
                + ",Index = " + message.getIndex()
                + ",CreatedAt = " + message.getCreatedAt()
                + ""
        );

        // For a reply, a kv entry keyed ref_ plus the referenced id holds the reference as JSON.
        // When a positive root id exists, a second entry keyed ref_root_ plus the root id holds
        // this message's server id. Both entries are stored under this message's uuid.
        ReferenceInfo referenceInfo = message.getReferenceInfo();
        // 基于父消息回复带有引用关系
        if (referenceInfo != null) {
            LinkLog.logDebug("NewMsgNotifyHandler current msg has father referenceInfo = ：" + referenceInfo.toString());
            ImDatabaseDao.insertOrUpdateMsgKv(message.getUuid(), "ref_" + referenceInfo.referenced_message_id, JsonMapCodec.gson.toJson(referenceInfo));
            if (referenceInfo.root_message_id != null && referenceInfo.root_message_id > 0) { // 存在根消息
                LinkLog.logDebug("NewMsgNotifyHandler current msg has root msg，child insert root msg KV table：");
                LinkLog.logDebug("NewMsgNotifyHandler " + "referenceInfo.root_message_id = " + referenceInfo.root_message_id + "，msg.getContent() = " + message.getContent() + "，" + "msg.getUuid() = " + message.getUuid() + "，msg.getMsgId() = " + message.getMsgId());
                ImDatabaseDao.insertOrUpdateMsgKv(message.getUuid(), "ref_root_" + referenceInfo.root_message_id, "" + message.getMsgId());
            }
        }

        // The failure is counted with tags for new versus update, source and validity. The wrapper
        // is still returned, so callers see isSaved false.
        if (!isSaved) { // 消息保存失败上报
            HashMap<String, String> tags = new HashMap<>();
            tags.put("is_new", String.valueOf(isNew));
            tags.put("msg_source", String.valueOf(msgSource));
            tags.put("msg_invalid", String.valueOf(message.invalid()));
            ReportManager.getInstance().report(ClientMetricType.COUNTER, "save_msg_fail", 1L, tags);
            LinkLog.logInfo("NewMsgNotifyHandler saveMessage fail, svrId:" + message.getMsgId() +
                    ", invalid:" + message.invalid() + ", isNew:" + isNew + ", source:" + msgSource + "\n");
        }
        LinkLog.logDebug("NewMsgNotifyHandler saveMessage success, svrId:" + message.getMsgId() +
                ", Content:" + message.getContent() + ", isNew:" + isNew
                + ", source:" + msgSource + "\n");
        return new MessageWrapper(message, isNew, isSaved, isProcessedBySendHandler);
    }

    /**
     * Expects a result whose message is non-null, as the callbacks check. New messages are filled
     * and timed, while existing ones go through sent-message and leak-repair handling. Both paths
     * then save the conversation, and only a new message may be dispatched to listeners.
     */
    public void dispatchSavedMessage(final ProcessNotifyResult result) {
        Message2 message2 = result.message;
        boolean isNewMessage2 = result.isMessageNew;
        // The conversation is read from the in-memory manager, not from result.conversation, and
        // may be null.
        Conversation conversation = ConversationManager.getInstance().getConversation(message2.getConversationId());
        ArrayList<Message2> lastMessage2s = new ArrayList<>();
        lastMessage2s.add(message2);
        if (isNewMessage2) {
            FetchResult fetchResult = new FetchResult();
            ConfigHolder.getInstance().fillMessages(lastMessage2s, 0, fetchResult);
            // 记录消息派发时间
            MsgTimingRecord record = MsgTimingTracker.getRecord(message2.getMsgId());
            // The record exists only if this process created it on receipt. For example, received
            // at 1000, created on the server at 900 and dispatched at 1080 gives saveLatency 80
            // and dispatchLatency 180.
            if (record != null) {
                long now = System.currentTimeMillis();
                record.saveLatency = now - record.receiveTime;
                record.dispatchLatency = now - record.serverCreateTime;
            }
            MsgTimingTracker.onMessageSaved(result.message);
            MsgTimingTracker.onMessageDispatched(result.message);
        } else {
            // Only a uuid still registered as pushed triggers updateSentMessage, and removing it
            // means the call happens at most once for each registration.
            if (MessageSendRegistry.removePushedUuid(message2.getUuid())) {
                ConfigHolder.getInstance().updateSentMessage(message2, result.isProcessedBySendHandler);
            }
            MessageConfig messageConfig = MessageConfig.getInstance();
            String conversationId = message2.getConversationId();
            // Leak repair runs only when it is enabled and the conversation id is set; the list
            // here holds just this one message.
            if (!TextUtils.isEmpty(conversationId) && !ImDatabaseDao.isEmpty(lastMessage2s)
                    && RepairSettings.getInstance().isLeakRepairEnabled()) {
                LinkLog.logDebug("LeakMsgRepairManager onUpdateMsg, cid:" + conversationId + ", list:" + lastMessage2s.size());
                ExecutorProvider.getCommonExecutor().execute(new RangeUpdateTask(messageConfig, lastMessage2s, conversationId));
            }
            ConfigHolder.getInstance().notifyMessagesUpdated(lastMessage2s);
        }
        // Runs on both the new and the updated path, after the message lists have been notified.
        ConversationManager.getInstance().saveConversation(conversation, 2);
        // message2 becomes null when its conversation is visible or the message is the user's own,
        // so only background messages from others reach the dispatcher.
        if (isNewMessage2) {
            message2 = ConversationManager.getInstance().isConversationVisible(
                    message2.getConversationId()
            ) || message2.isSelf() ? null : message2;
            if (message2 != null) {
                // 非前台会话的消息才派发
                ImContext.getInstance().dispatcher.dispatchMessages(Collections.singletonList(message2));
            }
        }
    }

    /**
     * Clears has_more only on a row that still holds 1, so the in-memory flag is cleared only when
     * the row actually changed. An empty id, a row already at 0, or a failed update leaves the
     * cached conversation untouched.
     */
    public static void setConversationNoMore(String conversationId){
        boolean result = false;
        if (!TextUtils.isEmpty(conversationId)) {
            LinkLog.requireConfig("IMConversationDao setConversationNoMore, cid:" + conversationId);
            long startTime = System.currentTimeMillis();
            try {
                ContentValues values = new ContentValues();
                values.put(ConversationColumn.COLUMN_HAS_MORE.key, 0);
                String whereClause = ConversationColumn.COLUMN_ID.key + "=? and " + ConversationColumn.COLUMN_HAS_MORE.key + "=?";
                String[] whereArgs = new String[]{conversationId, "1"};
                int rowNum = ImDatabaseDao.updateRows("conversation_list", values, whereClause, whereArgs);
                result = rowNum > 0;
                ReportManager.getInstance().reportDbOpTime("setConversationNoMore", startTime);
            } catch (final Exception e) {
                LinkLog.logWithThrowable("imsdk", "IMConversationDao setConversationNoMore ", e);
                ImDatabaseDao.reportException(e);
            }
        }
        if (result) {
            Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
            if (conversation != null) {
                conversation.setHasMore(false);
            }
        }
    }

    /**
     * Mutable carrier from processNotify on the executor to the callback. processNotify sets
     * isSucceed, message, isMessageNew, isProcessedBySendHandler and conversation, while the tasks
     * that carry a trace set metrics.
     */
    public static class ProcessNotifyResult {

        public boolean isIgnored;

        public boolean isCursorDiscontinuous;

        /**
         * Set when saving produced a saved or a filtered-out message; callbacks also need message
         * to be non-null before dispatching.
         */
        public boolean isSucceed;

        /**
         * True when no stored copy was found and an insert was attempted.
         */
        public boolean isMessageNew;

        public boolean isProcessedBySendHandler;

        public Message2 message;

        public Conversation conversation;

        public MsgTracePath tracePath;

        public TraceStruct metrics;

        @Override
        public String toString() {
            return "ProcessNotifyResult{" +
                    "isIgnored=" + isIgnored +
                    ", isCursorDiscontinuous=" + isCursorDiscontinuous +
                    ", isSucceed=" + isSucceed +
                    ", isMessageNew=" + isMessageNew +
                    ", isProcessedBySendHandler=" + false +
                    ", message=" + (message != null ? message.getUuid() : null) +
                    ", conversation=" + (conversation != null ? conversation.getConversationId() : null) +
                    '}';
        }
    }
}
