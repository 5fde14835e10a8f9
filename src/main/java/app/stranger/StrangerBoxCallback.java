/*
 * Relays the end of a stranger box load back to the StrangerManager. The success path and the
 * AuthState path each log a line. Each then calls onStrangerBoxLoaded with the callback and
 * forceRefresh flag kept from construction, so the manager continues in the same way whichever
 * path fires.
 */
package app.stranger;

import app.event.listener.BaseListener;
import app.event.listener.Listener;
import app.im.model.AuthState;
import im.link.LinkLog;

import java.util.List;

public class StrangerBoxCallback extends BaseListener {

    public final StrangerManager manager;
    public final Listener callback;
    public final boolean forceRefresh;

    public StrangerBoxCallback(
            StrangerManager manager, Listener callback, boolean forceRefresh) {
        this.manager = manager;
        this.callback = callback;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void onSuccess(Object result, long code, boolean isIdempotent) {
        List list = (List) result;
        // Logs the size of the list, or null when the result is null.
        LinkLog.logDebug("StrangerManager getStrangerBox onSuccess, result:" + (null == list ? null : list.size()));
        manager.onStrangerBoxLoaded(callback, forceRefresh);
    }

    @Override
    public void onResult(AuthState result) {
        LinkLog.logInfo("StrangerManager getStrangerBox onFailure");
        manager.onStrangerBoxLoaded(callback, forceRefresh);
    }
}
