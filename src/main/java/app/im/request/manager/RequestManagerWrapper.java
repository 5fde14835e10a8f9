package app.im.request.manager;

import app.im.proto.request.ImResponse;
import app.im.request.ParallelRequestManager;
import app.im.request.RequestItem;

/**
 * Entry of the default ParallelRequestManager: takes every request and every response (server
 * notifies included) that the entries before it did not take.
 */
public class RequestManagerWrapper extends RequestManagerEntry {

    public RequestManagerWrapper(ParallelRequestManager manager) {
        super(manager);
    }

    @Override
    public NetworkStatusListener getState() {
        return NetworkStatusListener.PARALLEL;
    }

    @Override
    public boolean accepts(RequestItem item) {
        return true;
    }

    @Override
    public boolean matches(ImResponse response) {
        return true;
    }
}
