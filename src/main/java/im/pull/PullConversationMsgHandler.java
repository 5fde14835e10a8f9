/*
 * Pulls a conversation's messages from the server page by page, toward older messages, and saves
 * each page on a background task. It can also count saved messages that were not stored locally
 * and fall inside an index range, then report that count. requestMessages stores the paging
 * parameters in fields and sends the request. dispatch adds each page to loadedCount and asks for
 * the next page while totalCount is not reached and the server reports more. Across pages the
 * handler shares loadedCount, repairedCount, repairedMsgIds and needsFirstPageReload, and the two
 * repair fields are changed under the handler's own lock.
 */
package im.pull;

import android.text.TextUtils;

import com.bytedance.im.core.proto.ClientMetricType;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageDirection;

import app.conversation.sync.NewMsgNotifyHandler2;
import app.conversation.sync.RequestBase;
import app.event.listener.Listener;
import app.im.model.Conversation;
import app.im.model.ConversationManager;
import app.im.model.IMError;
import app.im.model.Message2;
import app.im.model.MessageWrapper;
import app.im.proto.request.ConversationMessage;
import app.im.proto.request.GetMessagesRequest;
import app.im.proto.request.ImRequestBody;
import app.im.proto.request.MessagesInConversationBody;
import app.im.proto.request.ResponseBody;
import app.im.request.RequestItem;
import app.msg.index.ConversationCoreWriter;
import im.link.JsonMapCodec;
import im.link.LinkLog;
import im.metrics.MetricsRecorder;
import im.metrics.ReportManager;
import app.im.sdk.core.client.task.Callback2;
import app.im.sdk.core.client.task.Task;
import app.im.sdk.core.client.task.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PullConversationMsgHandler extends RequestBase<ConversationMessage> {
    /**
     * Created lazily under the handler's lock; it holds at most 50 ids, while repairedCount keeps
     * counting past that.
     */
    public List<Long> repairedMsgIds;
    public long requestStartTime;
    public String conversationId;
    public long anchorIndex;
    public int messageCount;
    public int sourceType;
    /**
     * Running total of messages received across pages; zero marks the first page.
     */
    public int loadedCount;

    public int repairedCount;
    /**
     * Set on the first non-empty page and cleared by that page's callback once it delivers the
     * page's last message.
     */
    public boolean needsFirstPageReload = false;
    /**
     * Of all values, dispatch checks only 1000.
     */
    public int repairScope = -1;

    public PullConversationMsgHandler(int sourceType, Listener<ConversationMessage> listener) {
        // Defaults are no reverse order, totalCount 0, limit 0, a repair range of 0 to 0, start
        // time 0, and repair and reporting off. With totalCount 0, the first non-empty page
        // already meets loadedCount >= totalCount, so no further page is requested.
        this(sourceType, false, 0, 0, 0, 0, 0, false, false, listener);
    }

    public boolean reverseOrder;
    public int totalCount;
    public boolean repairEnabled;
    /**
     * Together with repairMaxIndex this is an inclusive range of conversation indexes.
     */
    public long repairMinIndex;
    public long repairMaxIndex;
    public int limit;

    public boolean reportEnabled;

    public PullConversationMsgHandler(int sourceType, boolean reverseOrder, int totalCount, int limit,
                                      long repairMinIndex, long repairMaxIndex, long requestStartTime, boolean repairEnabled, boolean reportEnabled,
                                      Listener<ConversationMessage> listener) {
        super(IMCMD.GET_MESSAGES_BY_CONVERSATION.getValue(), listener);
        this.reverseOrder = reverseOrder;
        this.totalCount = totalCount;
        this.repairEnabled = repairEnabled;
        this.limit = limit;
        this.repairMinIndex = repairMinIndex;
        this.repairMaxIndex = repairMaxIndex;
        this.requestStartTime = requestStartTime;
        this.reportEnabled = reportEnabled;
    }

    @Override
    public boolean requiresResponse() {
        return true;
    }

    @Override
    public boolean canHandle(RequestItem item) {
        ResponseBody resp = item.response.body;
        return resp != null && resp.messages_in_conversation_body != null;
    }

    @Override
    public void dispatch(RequestItem item, Runnable next) {
        if (item.isSuccess()) {
            ResponseBody resp = item.response.body;
            if (resp == null || resp.messages_in_conversation_body == null) {
                passThrough(item);
            } else {


                MessagesInConversationBody respBody0 = resp.messages_in_conversation_body;
                // 解析所有消息实体
                List<ConversationMessage> messages0 = respBody0.messages;
                // An empty or missing page delivers null and stops. loadedCount is not advanced,
                // no save task runs and paging ends.
                if (messages0 == null || messages0.isEmpty()) {
                    deliver(null);
                    return;
                }
                if (loadedCount == 0) {
                    needsFirstPageReload = true;
                }
                loadedCount += messages0.size();
                // Example: totalCount 50 and 20 messages per page. After page one, loadedCount is
                // 20 and has_more is true, so another page is requested; after page three it is
                // 60, which is at least 50, so that page is final.
                boolean isFinalPage = loadedCount >= totalCount || !respBody0.has_more;
                if (loadedCount < totalCount && respBody0.has_more) {
                    // 需要分页加载，以本次响应第一条消息的索引继续请求
                    requestMessages(sourceType, conversationId, anchorIndex, messageCount, messages0.get(0).index_in_conversation);
                }
                final List<ConversationMessage> messages = messages0;
                // 在子线程中走完保存流程
                final boolean isFinalPageFinalFinal = isFinalPage;
                Runnable runnerInSub = new Runnable() {
                    @Override
                    public void run() {
                        // 解析并保存所有消息实体
                        List<Message2> msgs = new ArrayList<>();
                        // 逐条入库
                        for (ConversationMessage message : messages) {
                            // Null messages and messages whose status is 1 are not saved.
                            if (message == null
                                    || (message.status != null && message.status == 1)) {
                                continue;
                            }
                            //判断本地是否存在
                            Message2 localMessage = ConversationCoreWriter.findByServerId(message.server_message_id);
                            MessageWrapper result = NewMsgNotifyHandler2.saveMessage(message, true, 1);
                            // Example: with repair on and a range of 100 to 200, a newly saved
                            // message at index 150 counts as repaired, while one at 201, or one
                            // already stored locally, does not.
                            if (repairEnabled && result != null && result.indexed != null && localMessage == null && result.indexed.getIndex()>=repairMinIndex && result.indexed.getIndex()<=repairMaxIndex) {
                                LinkLog.logInfo("PullConversationMsgHandler miss msg body =" + message +" result = " + result.indexed);
                                // Tasks for different pages update these shared counters, so the
                                // updates are made under the handler's lock.
                                synchronized (PullConversationMsgHandler.this) {
                                repairedCount++;
                                if (repairedMsgIds == null) {
                                    repairedMsgIds = new ArrayList<>();
                                }
                                // From the 51st repair on, the count still grows but no more ids
                                // are added.
                                if (repairedCount <=50) {
                                    repairedMsgIds.add(result.indexed.getMsgId());
                                }
                                }
                                msgs.add(result.indexed);
                            } else if (repairScope == 1000 && result != null && result.indexed != null) {
                                msgs.add(result.indexed);
                            }
                        }

                        // Holds the repaired ids as JSON, and stays an empty string when nothing
                        // was repaired or serialization throws.
                        String repaired_msg_count = "";
                        synchronized (PullConversationMsgHandler.this) {
                        if (repairedMsgIds != null && repairedCount > 0) {
                            try {
                                repaired_msg_count = JsonMapCodec.gson.toJson(repairedMsgIds);
                            } catch (Throwable e) {
                                LinkLog.logWithThrowable("imsdk", "report repaired_msg_count", e);
                            }
                        }
                        }

                        // Only the final page's task reports; repairedCount is the running total
                        // kept across all pages.
                        if (isFinalPageFinalFinal) {
                            if (repairEnabled && repairedCount > 0) {
                                HashMap<String, String> tags = new HashMap<>();
                                tags.put("conversation_id", conversationId);
                                tags.put("repaired_msg_count", String.valueOf(repairedCount));
                                if (repairedMsgIds != null) {
                                    try {
                                        tags.put("repaired_msg_ids", repaired_msg_count);
                                    } catch (Throwable e) {
                                        LinkLog.logWithThrowable("imsdk", "report repaired_msg_count", e);
                                    }
                                }
                                // Emits a counter of 1 for this pull, and its tags carry the
                                // conversation, the repaired count and the id JSON.
                                ReportManager.getInstance().report(ClientMetricType.COUNTER, "msg_repair_performed", 1L, tags);
                            }
                        }

                        if (isFinalPageFinalFinal && repairEnabled) {
                            // Falls back to loading the conversation from storage when the
                            // in-memory manager has none; if neither finds it, no pull metrics are
                            // recorded.
                            Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
                            if (conversation == null) {
                                conversation = ConversationCoreWriter.loadConversation(conversationId);
                            }
                            if (conversation != null) {
                                // The elapsed time is measured from requestStartTime to the moment
                                // the final page finishes saving.
                                MetricsRecorder.recordPullMetrics(
                                        conversationId, conversation.getConversationType(),
                                        repaired_msg_count, limit, repairedCount, reverseOrder,
                                        System.currentTimeMillis() - requestStartTime,
                                        reportEnabled);
                            }
                        }
                    }
                };
                // 在子线程中走完保存流程
                TaskExecutor.submit(new Task() {
                    @Override
                    public Object execute() {
                        // The save work runs as a TaskExecutor task, and the callback below
                        // follows it.
                        runnerInSub.run();
                        return null;
                    }
                }, new Callback2() {
                    @Override
                    public void accept(Object o) {
                        // 首页只通知最后一条消息
                        if (needsFirstPageReload) {
                            // Clearing the flag first means only the first page's callback
                            // delivers, and it passes the last message of that page.
                            needsFirstPageReload = false;
                            deliver(messages.get(messages.size() - 1));
                        }

                    }
                });
            }
        } else {
            passThrough(item);
        }
    }

    public void requestMessages(int sourceType, String conversationId, long anchorIndex, int messageCount, long index_in_conversation) {
        // An empty conversation id ends the request with status -1015 and sends nothing.
        if (TextUtils.isEmpty(conversationId)) {
            handleResult(RequestItem.fromStatus(-1015));
            return;
        }
        if (index_in_conversation < 0) {
            // A negative start index is raised to 0.
            index_in_conversation = 0;
        }

        // save for paging
        this.conversationId = conversationId;
        // These are kept in fields so that dispatch can request the next page with the same
        // parameters.
        this.anchorIndex = anchorIndex;
        this.messageCount = messageCount;
        this.sourceType = sourceType;

        GetMessagesRequest.GetMessagesRequestBuilder builder = new GetMessagesRequest.GetMessagesRequestBuilder();
        builder.conversationId = this.conversationId;
        builder.anchorIndex = this.anchorIndex;
        builder.count = this.messageCount;
        builder.direction = MessageDirection.OLDER;
        builder.startIndex = index_in_conversation;
        GetMessagesRequest req = builder.build();

        ImRequestBody.ImRequestBodyBuilder builder2 = new ImRequestBody.ImRequestBodyBuilder();
        builder2.messagesInConversationBody = req;

        ImRequestBody body = builder2.build();
        send(sourceType, body, null);
    }
}
