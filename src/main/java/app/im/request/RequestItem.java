/*
 * Carries one IM request with its response, timestamps, retry counters and callbacks while a
 * request manager handles it. The readers of result data (status, check code, client message id,
 * log id, error description) first pick the command from request.cmd and then go to the matching
 * response body. For commands whose body is an extension, they read the field through readField
 * using reflection. Each reader returns a default instead of throwing when the request or response
 * is incomplete, so it can be called before any response exists. compareTo defines an order that
 * puts message sends ahead of other commands.
 */
package app.im.request;

import android.os.SystemClock;

import com.bytedance.im.core.proto.IMCMD;

import app.conversation.sync.RequestBase;
import app.conversation.sync.RequestCallback;
import app.im.model.TraceStruct;
import app.im.proto.request.ImRequest;
import app.im.proto.request.ImResponse;
import app.util.CommonUtils;
import im.session.base.ImErrorCodes;

import java.lang.reflect.Field;

public class RequestItem implements RequestLifecycle, Comparable {
    /**
     * Request sequence id, or -1 for items made by fromStatus. compareTo uses it as the
     * tie-breaker, and RequestQueue.doSend matches it against the queue head.
     */
    public long seqId;
    public ImRequest request;
    public ImResponse response;
    public Object[] args;
    public int errorCode;
    public RequestBase session;
    public volatile RequestCallback callback;
    /**
     * The caller's result callback the request was sent with (its handler passes it on to a next
     * page, HandlerDispatchTask reports the outcome to it); null for none.
     */
    public app.im.request.RequestCallback queue;
    /**
     * Uptime in milliseconds when RequestQueue.doSend first added the item. Sending an item that
     * is already queued keeps the old value.
     */
    public long enqueueTime;
    /**
     * Uptime of the first dispatch. RequestQueue.sendNextRequest sets it only while it is still
     * zero or less, so a resend after a retry or timeout does not move it.
     */
    public long sendTime;
    public boolean sent;
    public int retryCount;
    public int retryTimes;
    public long timeoutMillis;
    public long lastSendTime;
    public long createTime;
    public int priority;
    public int flags;
    public TraceStruct requestError;
    public boolean cancelled;

    public RequestItem(long seqId, RequestBase session) {
        super();
        this.seqId = seqId;
        this.session = session;
        // SystemClock.uptimeMillis is monotonic and pauses in deep sleep, so createTime,
        // enqueueTime and sendTime can be compared with each other but not with wall-clock time.
        createTime = SystemClock.uptimeMillis();
    }

    /**
     * Builds a placeholder that carries only an error status. It has no request and no session, so
     * getCmd yields IMCMD_NOT_USED, the result readers return their defaults and buildResponse
     * leaves it unchanged.
     */
    public static RequestItem fromStatus(int status) {
        RequestItem requestItem = new RequestItem(-1, null);
        requestItem.errorCode = status;
        requestItem.queue = null;
        return requestItem;
    }

    // Reads a declared (possibly private) field of the target via reflection; null if absent or unreadable.
    public static Object readField(String fieldName, Object target) {
        try {
            Field field = target.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            Object value = field.get(target);
            if (value != null) {
                return value;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getClientMessageId() {
        // Any missing link, or a command other than SEND_MESSAGE, gives an empty string rather
        // than null. A present id is returned as stored and may itself be null.
        if (request == null || request.cmd == null || IMCMD.fromValue(request.cmd.intValue()) != IMCMD.SEND_MESSAGE || request.body == null || request.body.send_message_body == null) {
            return "";
        }
        return request.body.send_message_body.client_message_id;
    }

    /**
     * Returns the check code from the response body that matches the command. It returns -1000
     * when request.cmd is not a known IMCMD value. It returns 0 for commands not listed below, or
     * when any part of the request or response is null, because that exception is swallowed.
     */
    public long getCheckCode() {
        try {
            IMCMD imcmd = IMCMD.fromValue(request.cmd.intValue());
            if (imcmd == null) {
                return -1000L;
            }
            if (imcmd == IMCMD.SEND_MESSAGE) {
                return response.body.send_message_body.check_code.longValue();
            }
            if (imcmd == IMCMD.CREATE_CONVERSATION_V2) {
                return response.body.create_conversation_v2_body.check_code.longValue();
            }
            if (imcmd == IMCMD.ADD_CONVERSATION_PARTICIPANTS) {
                return response.body.conversation_add_participants_body.check_code.longValue();
            }
            if (imcmd == IMCMD.REMOVE_CONVERSATION_PARTICIPANTS) {
                return response.body.conversation_remove_participants_body.check_code.longValue();
            }
            if (imcmd == IMCMD.UPDATE_CONVERSATION_PARTICIPANT) {
                return response.body.update_conversation_participant_body.check_code.longValue();
            }
            if (imcmd == IMCMD.SET_CONVERSATION_CORE_INFO) {
                return response.body.set_conversation_core_info_body.check_code.longValue();
            }
            if (imcmd == IMCMD.UPSERT_CONVERSATION_CORE_EXT_INFO) {
                return response.body.upsert_conversation_core_ext_info_body.check_code.longValue();
            }
            if (imcmd == IMCMD.SET_CONVERSATION_SETTING_INFO) {
                return response.body.set_conversation_setting_info_body.check_code.longValue();
            }
            if (imcmd == IMCMD.UPSERT_CONVERSATION_SETTING_EXT_INFO) {
                return response.body.upsert_conversation_setting_ext_info_body.check_code.longValue();
            }
            if (imcmd == IMCMD.UPDATE_CONVERSATION_AUDIT_SWITCH) {
                // These commands have no typed body field, so the check code is read by reflection
                // as field check_code of the extension keyed by the command value. A missing or
                // null field gives 0.
                Long l = (Long) readField("check_code", response.body.getExtension(IMCMD.UPDATE_CONVERSATION_AUDIT_SWITCH.getValue()));
                return l != null ? l.longValue() : 0L;
            }
            if (imcmd == IMCMD.SEND_CONVERSATION_APPLY) {
                Long l2 = (Long) readField("check_code", response.body.getExtension(IMCMD.SEND_CONVERSATION_APPLY.getValue()));
                return l2 != null ? l2.longValue() : 0L;
            }
            if (imcmd == IMCMD.ACK_CONVERSATION_APPLY) {
                Long l3 = (Long) readField("check_code", response.body.getExtension(IMCMD.ACK_CONVERSATION_APPLY.getValue()));
                return l3 != null ? l3.longValue() : 0L;
            }
            if (imcmd == IMCMD.CALL_VOIP) {
                Long l4 = (Long) readField("check_code", response.body.getExtension(IMCMD.CALL_VOIP.getValue()));
                return l4 != null ? l4.longValue() : 0L;
            }
            if (imcmd == IMCMD.BROADCAST_SEND_MESSAGE) {
                Long l5 = (Long) readField("check_code", response.body.getExtension(IMCMD.BROADCAST_SEND_MESSAGE.getValue()));
                return l5 != null ? l5.longValue() : 0L;
            }
            if (imcmd == IMCMD.PREVIEWER_GET_CONVERSATION_INFO_LIST) {
                return response.body.previewer_get_conversation_info_list_body.check_code.longValue();
            }
            if (imcmd == IMCMD.PREVIEWER_GET_MESSAGES_BY_CONVERSATION) {
                return response.body.previewer_messages_in_conversation_body.check_code.longValue();
            }
            if (imcmd == IMCMD.SEND_FRIEND_APPLY) {
                Long l6 = (Long) readField("check_code", response.body.getExtension(IMCMD.SEND_FRIEND_APPLY.getValue()));
                return l6 != null ? l6.longValue() : 0L;
            }
        } catch (Exception e) {
            // missing request/response parts yield the default below
        }
        return 0L;
    }

    public int getCmd() {
        // IMCMD_NOT_USED stands in for an absent command, so compareTo and toString also work on
        // items without a request.
        if (request == null || request.cmd == null) {
            return IMCMD.IMCMD_NOT_USED.getValue();
        }
        return request.cmd.intValue();
    }

    public String getErrorDesc() {
        return response != null ? response.error_desc : "";
    }

    /**
     * Milliseconds from first enqueue to first send. Both stamps are set by RequestQueue, so the
     * value only has meaning once the item has been dispatched.
     */
    public long getQueueDelay() {
        return sendTime - enqueueTime;
    }

    public String getLogId() {
        return response == null ? "" : response.log_id;
    }

    /**
     * Unlike getCheckCode, an unknown command value yields SUCCESS. So does any command not listed
     * and any null part of the request or response, which means a missing response reads as
     * success here. isSuccess checks the packet-level status_code instead.
     */
    public int getStatus() {
        try {
            IMCMD imcmd = IMCMD.fromValue(request.cmd.intValue());
            if (imcmd == null) {
                return ImErrorCodes.SUCCESS;
            }
            if (imcmd == IMCMD.SEND_MESSAGE) {
                return response.body.send_message_body.status.intValue();
            }
            if (imcmd == IMCMD.CREATE_CONVERSATION_V2) {
                return response.body.create_conversation_v2_body.status.intValue();
            }
            if (imcmd == IMCMD.ADD_CONVERSATION_PARTICIPANTS) {
                return response.body.conversation_add_participants_body.status.intValue();
            }
            if (imcmd == IMCMD.REMOVE_CONVERSATION_PARTICIPANTS) {
                return response.body.conversation_remove_participants_body.status.intValue();
            }
            if (imcmd == IMCMD.UPDATE_CONVERSATION_PARTICIPANT) {
                return response.body.update_conversation_participant_body.status.intValue();
            }
            if (imcmd == IMCMD.SET_CONVERSATION_CORE_INFO) {
                return response.body.set_conversation_core_info_body.status.intValue();
            }
            if (imcmd == IMCMD.UPSERT_CONVERSATION_CORE_EXT_INFO) {
                return response.body.upsert_conversation_core_ext_info_body.status.intValue();
            }
            if (imcmd == IMCMD.SET_CONVERSATION_SETTING_INFO) {
                return response.body.set_conversation_setting_info_body.status.intValue();
            }
            if (imcmd == IMCMD.UPSERT_CONVERSATION_SETTING_EXT_INFO) {
                return response.body.upsert_conversation_setting_ext_info_body.status.intValue();
            }
            if (imcmd == IMCMD.UPDATE_CONVERSATION_AUDIT_SWITCH) {
                // As in getCheckCode, extension-bodied commands read field status by reflection,
                // and a missing field counts as SUCCESS.
                Integer num = (Integer) readField("status", response.body.getExtension(IMCMD.UPDATE_CONVERSATION_AUDIT_SWITCH.getValue()));
                return num != null ? num.intValue() : ImErrorCodes.SUCCESS;
            }
            if (imcmd == IMCMD.SEND_CONVERSATION_APPLY) {
                Integer num2 = (Integer) readField("status", response.body.getExtension(IMCMD.SEND_CONVERSATION_APPLY.getValue()));
                return num2 != null ? num2.intValue() : ImErrorCodes.SUCCESS;
            }
            if (imcmd == IMCMD.ACK_CONVERSATION_APPLY) {
                Integer num3 = (Integer) readField("status", response.body.getExtension(IMCMD.ACK_CONVERSATION_APPLY.getValue()));
                return num3 != null ? num3.intValue() : ImErrorCodes.SUCCESS;
            }
            if (imcmd == IMCMD.CALL_VOIP) {
                Integer num4 = (Integer) readField("status", response.body.getExtension(IMCMD.CALL_VOIP.getValue()));
                return num4 != null ? num4.intValue() : ImErrorCodes.SUCCESS;
            }
            if (imcmd == IMCMD.BROADCAST_SEND_MESSAGE) {
                Integer num5 = (Integer) readField("status", response.body.getExtension(IMCMD.BROADCAST_SEND_MESSAGE.getValue()));
                return num5 != null ? num5.intValue() : ImErrorCodes.SUCCESS;
            }
            if (imcmd == IMCMD.PREVIEWER_GET_CONVERSATION_INFO_LIST) {
                return response.body.previewer_get_conversation_info_list_body.status.intValue();
            }
            if (imcmd == IMCMD.PREVIEWER_GET_MESSAGES_BY_CONVERSATION) {
                return response.body.previewer_messages_in_conversation_body.status.intValue();
            }
            if (imcmd == IMCMD.SEND_FRIEND_APPLY) {
                Integer num6 = (Integer) readField("status", response.body.getExtension(IMCMD.SEND_FRIEND_APPLY.getValue()));
                return num6 != null ? num6.intValue() : ImErrorCodes.SUCCESS;
            }
        } catch (Exception e) {
            // missing request/response parts yield the default below
        }
        return ImErrorCodes.SUCCESS;
    }

    /**
     * Creates a response locally from the request's cmd and inbox type, with the given status and
     * description, and copies the status into errorCode. Without a request, neither response nor
     * errorCode changes.
     */
    public void buildResponse(int status, String errorDesc) {
        if (request != null) {
            ImResponse.ResponsePacketBuilder responsePacketBuilder = new ImResponse.ResponsePacketBuilder();
            responsePacketBuilder.cmd = request.cmd;
            responsePacketBuilder.inboxType = request.inbox_type;
            responsePacketBuilder.errorDesc = errorDesc;
            responsePacketBuilder.seqId = seqId;
            responsePacketBuilder.status = status;
            response = responsePacketBuilder.build();
            errorCode = status;
        }
    }

    public boolean isSuccess() {
        // Accepts a status_code equal to ImErrorCodes.SUCCESS or to 200. A null response or null
        // status_code counts as not successful.
        return response != null && response.status_code != null && (response.status_code.intValue() == ImErrorCodes.SUCCESS || response.status_code.intValue() == 200);
    }

    // SEND_MESSAGE requests sort ahead of other commands; otherwise ordered by seqId.
    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        // equals is not overridden, so this returns 0 only for the same object. Two distinct items
        // with the same cmd and seqId reach 0 further down.
        if (equals(obj)) {
            return 0;
        }
        RequestItem requestItem = (RequestItem) obj;
        int cmd = getCmd();
        // Example: a SEND_MESSAGE item with seqId 9 against another command with seqId 3 gives -1,
        // so the send sorts first despite its larger seqId. Two SEND_MESSAGE items fall through to
        // the seqId comparison.
        if (cmd != requestItem.getCmd()) {
            if (cmd == IMCMD.SEND_MESSAGE.getValue()) {
                return -1;
            }
            if (requestItem.getCmd() == IMCMD.SEND_MESSAGE.getValue()) {
                return 1;
            }
        }
        // Takes the sign of the long difference rather than casting it to int, which would lose
        // the high bits for large gaps. For example, seqId 5 against 7 gives -1.
        long delta = seqId - requestItem.seqId;
        if (delta > 0) {
            return 1;
        }
        return delta < 0 ? -1 : 0;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("RequestItem[cmd:");
        stringBuilder.append(getCmd());
        stringBuilder.append(", seqId:");
        return CommonUtils.appendLongString(stringBuilder, this.seqId, "]");
    }
}
