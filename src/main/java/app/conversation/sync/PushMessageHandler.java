/*
 * Receives push responses and hands each successful one with a non-null body to a subclass's
 * handleMessage, along with its inbox type and the item's requestError as the trace. The
 * completion callback runs afterwards in every case.
 */
package app.conversation.sync;

import app.im.model.TraceStruct;
import app.im.proto.request.ImResponse;
import app.im.proto.request.ResponseBody;
import app.im.request.RequestItem;

public abstract class PushMessageHandler extends RequestBase {

    /**
     * Set to the item just before handleMessage runs, so a subclass can read it while handling; it
     * keeps the last handled item.
     */
    public RequestItem currentMessage;

    public PushMessageHandler(int topic) {
        super(topic);
    }

    @Override
    public void dispatch(RequestItem messageWrapper, Runnable onSuccess) {
        final boolean isSuccess = messageWrapper.isSuccess() && messageWrapper.response != null;
        // A successful item with a null body skips handleMessage but still reaches onSuccess
        // below.
        if (isSuccess && messageWrapper.response.body != null) {
            currentMessage = messageWrapper;
            final ImResponse response = messageWrapper.response;
            handleMessage(response.inbox_type, response.body, messageWrapper.requestError);
        }
        if (onSuccess != null) {
            onSuccess.run();
        }
    }

    public abstract void handleMessage(int inboxType, ResponseBody body, TraceStruct trace);

    @Override
    public boolean canHandle(RequestItem messageWrapper) {
        return messageWrapper.isSuccess() && messageWrapper.response != null;
    }

}
