package app.im.request.manager;

import java.util.Collection;

import app.im.proto.request.ImResponse;
import app.im.request.RequestItem;
import app.im.request.RequestManager;
import im.session.base.ImContext;
import im.session.base.RequestConfig;

/**
 * Entry of the core parallel manager: takes the commands listed in requestConfig.parallelCores.
 * acceptsAll makes it take every request, acceptsNotify every response (not only the answers to
 * its own pending requests).
 */
public class QueueRequestManager extends RequestManagerEntry {

    public final boolean acceptsAll;
    public final boolean acceptsNotify;

    public QueueRequestManager(RequestManager manager, boolean acceptsAll, boolean acceptsNotify) {
        super(manager);
        this.acceptsAll = acceptsAll;
        this.acceptsNotify = acceptsNotify;
    }

    @Override
    public NetworkStatusListener getState() {
        return NetworkStatusListener.CORE_PARALLEL;
    }

    @Override
    public boolean accepts(RequestItem item) {
        if (acceptsAll) {
            return true;
        }
        RequestConfig config = ImContext.getInstance().getConfig().requestConfig;
        Collection<Integer> cores = config == null ? null : config.parallelCores;
        return cores != null && cores.contains(item.getCmd());
    }

    @Override
    public boolean matches(ImResponse response) {
        return acceptsNotify || super.matches(response);
    }
}
