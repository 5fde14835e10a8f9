package im.session.internal.monitor.report;

import app.conversation.sync.RequestBase;
import app.im.request.RequestItem;
import com.bytedance.im.core.proto.IMCMD;

/**
 * Sends the client's receipt for a pushed response (ImRequestBody.client_ack_body) with the
 * CLIENT_ACK cmd. The server answers with no body the client reads.
 */
public class ReportRequest extends RequestBase<Object> {

    public ReportRequest() {
        super(IMCMD.CLIENT_ACK.getValue());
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
