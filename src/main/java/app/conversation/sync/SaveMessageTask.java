/*
 * Saves one message during sending and returns whether the save succeeded. It records in
 * context.sendResult the time from send start to save start and the save's end time. If the
 * message's index is beyond the conversation's last message index, it becomes the last message. It
 * logs the save duration, then stores any reply reference as key-value entries on the message.
 */
package app.conversation.sync;

import android.os.SystemClock;

import app.im.model.Conversation;
import app.im.model.Message2;
import app.msg.index.ConversationCoreWriter;
import app.msg.index.ImDatabaseDao;
import app.im.proto.request.ReferenceInfo;
import app.util.CommonUtils;

import com.bytedance.im.core.proto.MessageStatus;

import im.link.JsonMapCodec;
import im.link.LinkLog;

import im.task.Task;

import org.json.JSONObject;

public class SaveMessageTask implements Task<Boolean> {

    public final PendingSendMessage context;
    public final Message2 message;

    public SaveMessageTask(PendingSendMessage ctx,Message2 msg) {
        this.context = ctx;
        this.message = msg;
    }

    @Override
    public Boolean call() {
        long t1 = SystemClock.uptimeMillis();
        // t1 marks the save start: durationMillis runs from startMillis to here, and the logged
        // save duration is measured from it.
        this.context.sendResult.durationMillis = t1 - this.context.sendResult.startMillis;

        CommonUtils.checkNonNullInstance();

        boolean succ = ConversationCoreWriter.saveMessage(this.message, false, true);

        Conversation conversation = ConversationCoreWriter.loadConversation(this.message.getConversationId());
        // Only a strictly higher index replaces the last message, so an older message saved later
        // leaves it unchanged; a missing conversation is skipped.
        if (conversation != null && conversation.getLastMessageIndex() < this.message.getIndex()) {
            ImDatabaseDao.updateLastMessage(conversation, message);
            ConversationCoreWriter.updateConversation(conversation, false);
        }

        // A failure while logging the duration is ignored and does not change the result.
        try {
            JSONObject ext = new JSONObject();
            ext.put("duration", SystemClock.uptimeMillis() - t1);
            ImDatabaseDao.logMonitor("im_save_msg_duration", ext, null);
        }catch (Exception ignored) {}

        ReferenceInfo referenceInfo = message.getReferenceInfo();
        if (referenceInfo != null) {
            LinkLog.logDebug(CommonUtils.newBuilderWithText("SendMsgHandler insertOrUpdate ref info key ref_").append(referenceInfo.referenced_message_id).toString());
            Message2 refMessage = ConversationCoreWriter.getMessageByServerId(referenceInfo.referenced_message_id);
            // If the referenced message is stored locally and deleted, or else recalled, the saved
            // copy gets that status; if it is not found, the reference is stored as received.
            if(refMessage !=null){
                if(refMessage.isDeleted()){
                    ReferenceInfo.Builder newReferenceInfoBuilder = referenceInfo.newBuilder();
                    newReferenceInfoBuilder.ref_message_status = MessageStatus.DELETED;
                    referenceInfo = newReferenceInfoBuilder.build();
                }else if(refMessage.isRecalled()){
                    ReferenceInfo.Builder newReferenceInfoBuilder = referenceInfo.newBuilder();
                    newReferenceInfoBuilder.ref_message_status = MessageStatus.RECALLED;
                    referenceInfo = newReferenceInfoBuilder.build();
                }
            }
            // Key is "ref_" plus the referenced message id, value the reference serialized to JSON
            // with gson.
            ImDatabaseDao.insertOrUpdateMsgKv(
                    message.getUuid(),
                    CommonUtils.newBuilderWithText("ref_").append(referenceInfo.referenced_message_id).toString(),
                    JsonMapCodec.gson.toJson(referenceInfo)
            );

            // Written only for a positive root id, mapping "ref_root_" plus that id to this
            // message's msg id as text.
            if(referenceInfo.root_message_id != null && referenceInfo.root_message_id > 0){
                LinkLog.logDebug(CommonUtils.newBuilderWithText("SendMsgHandler referenceInfo.root_message_id = ").append(referenceInfo.root_message_id).append("，msg.getContent() = ").append(message.getContent()).append("，msg.getUuid() = ").append(message.getUuid()).append("，msg.getMsgId() = ").append(message.getMsgId()).toString());
                ImDatabaseDao.insertOrUpdateMsgKv(
                        message.getUuid(),
                        CommonUtils.newBuilderWithText("ref_root_").append(referenceInfo.root_message_id).toString(),
                        message.getMsgId() + ""
                );
            }
        }

        // Set after all writes, whether or not the save succeeded.
        this.context.sendResult.endMillis = SystemClock.uptimeMillis();
        return succ;
    }
}
