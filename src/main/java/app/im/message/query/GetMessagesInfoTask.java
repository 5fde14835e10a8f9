/*
 * Requests message info for a list of server ids and turns the response into messages for a
 * listener. When the response body is complete, each info entry is converted and the list goes to
 * the listener. Every other case goes to the base class result handling.
 */
package app.im.message.query;

import com.bytedance.im.core.proto.IMCMD;

import app.conversation.sync.RequestBase;
import app.event.listener.Listener;
import app.im.model.Message2;
import app.im.proto.request.MessageInfo;
import app.im.request.RequestItem;
import im.link.ProtoConverter;

import java.util.ArrayList;
import java.util.List;

public class GetMessagesInfoTask extends RequestBase<List<Message2>> {

    public GetMessagesInfoTask(Listener<List<Message2>> listener, boolean onceFlag) {
        super(IMCMD.GET_MESSAGES_INFO_BY_SERVER_ID_LIST.getValue(), listener);
    }

    @Override
    public boolean requiresResponse() {
        return true;
    }

    @Override
    public void dispatch(RequestItem item, Runnable terminate) {
        if(item.isSuccess() && canHandle(item)) {
            List<MessageInfo> list = item.response.body.get_messages_by_id_list_body.msg_info_list;
            List<Message2> messages = new ArrayList<Message2>();
            for(int i = 0; i < list.size(); i++) {
                MessageInfo mi = list.get(i);
                // Only the info body is passed to the converter, with null for its other two
                // arguments, and the status is then set from the info entry.
                Message2 message = ProtoConverter.toMessage(null, null, mi.body);
                message.setMsgStatus(mi.status);
                messages.add(message);
            }
            if(listener != null) {
                listener.onEvent(messages);
            }
        } else {
            handleResult(item);
        }
    }

    @Override
    public boolean canHandle(RequestItem item) {
        // Each link from the item down to the info list is checked, so a missing body or list
        // sends the item to failure handling instead of throwing.
        return item != null && item.response != null && item.response.body != null
                && item.response.body.get_messages_by_id_list_body != null
                && item.response.body.get_messages_by_id_list_body.msg_info_list != null;
    }
}
