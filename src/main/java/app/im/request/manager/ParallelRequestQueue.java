package app.im.request.manager;

import com.bytedance.im.core.proto.IMCMD;

import app.im.request.RequestItem;
import app.im.request.RequestQueue;

/**
 * Entry of the serial RequestQueue. It takes SEND_MESSAGE: sent messages reach the server one at a
 * time, in the order they were sent.
 */
public class ParallelRequestQueue extends RequestManagerEntry {

    public ParallelRequestQueue(RequestQueue queue) {
        super(queue);
    }

    @Override
    public NetworkStatusListener getState() {
        return NetworkStatusListener.SERIAL;
    }

    @Override
    public boolean accepts(RequestItem item) {
        return item.getCmd() == IMCMD.SEND_MESSAGE.getValue();
    }
}
