/*
 * Goes through the factory's manager entries and, for each entry in core-parallel state whose
 * manager is lazy, creates the underlying manager now instead of on first request.
 */
package app.im.request;

import java.util.Objects;

import app.im.request.manager.NetworkStatusListener;
import app.im.request.manager.RequestManagerEntry;
import im.link.LinkLog;

public final class CoreParallelPreloader implements Runnable {
    @Override
    public void run() {
        RequestManagerFactory factory = RequestManagerFactory.getInstance();
        Objects.requireNonNull(factory);
        LinkLog.logWithThrowable("RequestManagerFactory", "loadCoreParallelRequestManager", null);
        for(RequestManagerEntry entry : factory.requestManagers) {
            // If the RequestManager is in parallelCore mode, then instantiate it immediately
            if(entry.getState() == NetworkStatusListener.CORE_PARALLEL) {
                RequestManager manager = entry.getManager();
                // Entries in that state that hold any other manager type are skipped.
                if(manager instanceof LazyRequestManager) {
                    LazyRequestManager lazyRequestManager = (LazyRequestManager) manager;
                    LinkLog.logWithThrowable("RequestManagerFactory", "instRightNow", null);
                    // Locking the lazy manager uses the same monitor as its synchronized
                    // ensureDelegate and setCallback, so the check and creation can't interleave
                    // with a callback being stored.
                    synchronized(lazyRequestManager) {
                        if(!lazyRequestManager.isDelegateSet()) {
                            lazyRequestManager.ensureDelegate();
                        }
                    }
                }
            }
        }
    }
}
