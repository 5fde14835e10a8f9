// Stand-in for a class of the maker's IM SDK (com.bytedance.im.core.internal.link.handler.CommandMessage: the SDK's
// handler of command messages, the server's control messages that travel in the message stream; no registry serves
// it). What the app calls: isCommandMsg (is the message a command message), handle (consume a command / update
// message so that it is not stored as a chat message) and updateCheckMessage (apply the send response a pushed copy
// of an own message carries in its ext "s:send_msg_resp"). The command payload's format is not in the project, so
// handle consumes command messages without applying them; it lets every other message through.
package com.bytedance.im.core.internal.link.handler;

import android.text.TextUtils;

import com.bytedance.im.core.proto.MessageType;

import org.json.JSONObject;

import app.im.model.Message2;
import app.im.proto.request.ConversationMessage;
import im.link.LinkLog;

public final class CommandMessage {

    private CommandMessage() {
    }

    /** True for a message of type MESSAGE_TYPE_COMMAND; false for null or any other type. */
    public static boolean isCommandMsg(ConversationMessage message) {
        return message != null && message.message_type != null
                && message.message_type == MessageType.MESSAGE_TYPE_COMMAND.getValue();
    }

    /**
     * Consumes a command message or an ext/property update message: true means the caller must not
     * store or show it. Any other message (null included) gives false.
     */
    public static boolean handle(ConversationMessage message) {
        if (message == null || message.message_type == null) {
            return false;
        }
        int type = message.message_type;
        if (type == MessageType.MESSAGE_TYPE_COMMAND.getValue()
                || type == MessageType.MESSAGE_TYPE_UPDATE_MESSAGE_EXT.getValue()
                || type == MessageType.MESSAGE_TYPE_UPDATE_MESSAGE_PROPERTY.getValue()) {
            LinkLog.logDebug("CommandMessage handle, type:" + type);
            return true;
        }
        return false;
    }

    /**
     * Applies the send response (a JSON object: check_code, check_message) to the local ext of the
     * message as "s:check_code" / "s:check_message". True when the response was read and applied,
     * false for a null message, an empty or unreadable response.
     */
    public static boolean updateCheckMessage(Message2 message, String sendMsgResp) {
        if (message == null || TextUtils.isEmpty(sendMsgResp)) {
            return false;
        }
        try {
            JSONObject resp = new JSONObject(sendMsgResp);
            if (resp.has("check_code")) {
                message.addLocalExt("s:check_code", String.valueOf(resp.optLong("check_code")));
            }
            if (resp.has("check_message")) {
                message.addLocalExt("s:check_message", resp.optString("check_message"));
            }
            return true;
        } catch (Exception e) {
            LinkLog.logWithThrowable("imsdk", "CommandMessage updateCheckMessage ", e);
            return false;
        }
    }
}
