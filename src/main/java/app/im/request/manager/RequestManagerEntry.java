package app.im.request.manager;

import app.im.proto.request.ImResponse;
import app.im.request.BaseRequestManager;
import app.im.request.LazyRequestManager;
import app.im.request.RequestItem;
import app.im.request.RequestManager;

/**
 * One request manager of RequestManagerFactory.requestManagers with its mode. Requests go to the
 * first entry (in the factory's order) that accepts them; a response received over ws goes to the
 * first entry that matches it.
 */
public abstract class RequestManagerEntry {

    public final RequestManager handler;

    public RequestManagerEntry(RequestManager handler) {
        this.handler = handler;
    }

    public RequestManager getManager() {
        return handler;
    }

    public abstract NetworkStatusListener getState();

    /** Whether this entry's manager sends the item. */
    public abstract boolean accepts(RequestItem item);

    /**
     * Whether the response answers a request still pending in this entry's manager. A lazy manager
     * whose delegate does not exist yet has nothing pending.
     */
    public boolean matches(ImResponse response) {
        RequestManager manager = handler;
        if (manager instanceof LazyRequestManager) {
            LazyRequestManager lazy = (LazyRequestManager) manager;
            manager = lazy.isDelegateSet() ? lazy.delegate : null;
        }
        return manager instanceof BaseRequestManager && ((BaseRequestManager) manager).findPendingItem(response) != null;
    }
}
