/*
 * Processes the response to a set-conversation-setting request. When the response reports success
 * with setting info, a task merges that info into the stored setting, optionally refreshes the
 * conversation timestamp, and reloads the conversation. The task's callback then caches and
 * publishes the result. Every other response goes straight to handleResult. Each path runs the
 * supplied runnable once and reports a monitor event tagged with the request's conversation id and
 * key.
 */
package app.conversation.sync;

import com.bytedance.im.core.proto.ConversationOperationStatus;
import com.bytedance.im.core.proto.IMCMD;

import app.event.listener.Listener;
import app.im.model.Conversation;
import app.im.model.ConversationManager;
import im.monitor.MonitorEvent;
import app.im.proto.request.ConversationSettingProto;
import app.im.proto.request.ResponseBody;
import app.im.proto.request.SetConversationSettingInfoBody;
import app.im.request.RequestItem;
import app.msg.index.ConversationCoreWriter;
import app.msg.index.ImDatabaseDao;
import im.task.Callback2;
import im.task.Task;
import im.task.TaskExecutor;
import im.link.ProtoConverter;
import im.session.base.ImContext;

import java.util.Objects;

public final class SetConversationSettingHandler extends RequestBase<Conversation> {
    public SetConversationSettingHandler(Listener<Conversation> l) {
        // Registers under the SET_CONVERSATION_SETTING_INFO command value.
        super(IMCMD.SET_CONVERSATION_SETTING_INFO.getValue(), l);
    }

    @Override
    public void dispatch(RequestItem requestItem, Runnable runnable) {
        // Expected args are the conversation id, a Boolean refresh flag, and the settings key;
        // unboxing a null flag throws.
        Object[] args = requestItem.args;
        String conversationId = (String) args[0];
        boolean refreshTimestamp = (Boolean) args[1];
        String key = (String) requestItem.args[2];
        if (requestItem.isSuccess() && canHandle(requestItem)) {
            // The task reads the conversation id from this response setting, while the monitor
            // events use the id from the request args.
            ConversationSettingProto setting = requestItem.response.body.set_conversation_setting_info_body.setting_info;
            TaskExecutor.execute(new Task() {
                @Override
                public Object call() {
                    // The stored setting, looked up by id, is merged with the response before
                    // writing, and the write's return value decides whether a conversation is
                    // returned.
                    boolean hasUpdate = ImDatabaseDao.insertOrUpdateConversationSetting(ProtoConverter.mergeConversationSetting(ImDatabaseDao.getConversationSettingById(setting.conversation_id), setting));
                    if (refreshTimestamp) {
                        ConversationCoreWriter.loadConversation(setting.conversation_id);
                        // Throws NullPointerException when the context has no client, so nothing
                        // after this line in the task runs in that case.
                        Objects.requireNonNull(ImContext.getInstance().getClient());
                        ConversationCoreWriter.updateTimestamp(setting.conversation_id, System.currentTimeMillis());
                    }
                    // A null return tells the callback that nothing changed, and the callback
                    // reports that as status -3001.
                    return hasUpdate ? ConversationCoreWriter.loadConversation(setting.conversation_id) : null;
                }
            }, new Callback2() {
                @Override
                public void onSuccess(Object result) {
                    Conversation conversation = (Conversation) result;
                    MonitorEvent monitorEvent;
                    if (conversation != null) {
                        ConversationManager.getInstance().saveConversation(conversation, 5);
                        if (listener != null) {
                            listener.onEvent(conversation);
                        }
                        monitorEvent = ImDatabaseDao.buildMonitorEvent(requestItem, true);
                        monitorEvent.params.put("conversation_id", conversationId);
                        monitorEvent.params.put("keys", key);
                        monitorEvent.report();
                    } else {
                        handleResult(RequestItem.fromStatus(-3001));
                        monitorEvent = ImDatabaseDao.buildMonitorEvent(requestItem, false);
                        monitorEvent.params.put("conversation_id", conversationId);
                        monitorEvent.params.put("keys", key);
                        monitorEvent.report();
                    }
                    // Here the runnable runs after the monitor report, but on the
                    // rejected-response path it runs before the report.
                    runnable.run();
                }
            });
        } else {
            handleResult(requestItem);
            runnable.run();
            MonitorEvent monitorEvent = ImDatabaseDao.buildMonitorEvent(requestItem, false);
            monitorEvent.params.put("conversation_id", conversationId);
            monitorEvent.params.put("keys", key);
            monitorEvent.report();
        }
    }

    @Override
    public boolean canHandle(RequestItem requestItem) {
        ResponseBody responseBody = requestItem.response.body;
        SetConversationSettingInfoBody body;
        if (responseBody != null && (body = responseBody.set_conversation_setting_info_body) != null) {
            Integer status = body.status;
            // A null status, a non-success status, or missing setting info each make the response
            // unhandled.
            return status != null && status == ConversationOperationStatus.OP_SUCCEED.getValue() && requestItem.response.body.set_conversation_setting_info_body.setting_info != null;
        }
        return false;
    }
}
