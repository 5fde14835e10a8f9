package app.conversation.sync;

import app.im.model.ConversationMember;
import app.im.request.RequestItem;
import com.bytedance.im.core.proto.IMCMD;

/**
 * Sets the member type of one member of a conversation (an update of the participant); the
 * caller learns the outcome from its RequestCallback.
 */
public class RoomMemberTypeRequest extends RequestBase<ConversationMember> {

    public RoomMemberTypeRequest() {
        super(IMCMD.UPDATE_CONVERSATION_PARTICIPANT.getValue());
    }

    @Override
    public boolean canHandle(RequestItem item) {
        return true;
    }

    @Override
    public void dispatch(RequestItem item, Runnable next) {
        if (!item.isSuccess()) {
            handleResult(item);
        }
        next.run();
    }
}
