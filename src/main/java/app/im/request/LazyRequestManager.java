/*
 * Stands in for a ParallelCoreRequestManager until one is needed. The delegate starts as a
 * sentinel that throws on use. The first enqueue or sendRequest, or an outside ensureDelegate
 * call, replaces it with a real manager and passes on any callback stored meanwhile.
 */
package app.im.request;

import java.util.Objects;

import app.im.model.TraceStruct;
import app.im.proto.request.ImResponse;
import app.im.request.manager.NetworkStatusListener;
import app.im.request.manager.RequestManagerDelegate;
import im.link.WeakMessageHandler;

public class LazyRequestManager implements RequestManager {

    public LazyInitListener factory;

    /**
     * Volatile so the unlocked isDelegateSet checks see a delegate created under the lock on
     * another thread.
     */
    public volatile RequestManager delegate = DEFAULT_MANAGER;

    public WeakMessageHandler callback;

    /**
     * Every method but getState throws, and getState returns null, which is what a lazy manager
     * reports before creation.
     */
    public static final RequestManager DEFAULT_MANAGER = new RequestManager() {
        @Override
        public void setCallback(WeakMessageHandler msg) {
            throw new IllegalStateException("can't access here");
        }

        @Override
        public void enqueue(RequestItem requestItem) {
            throw new IllegalStateException("can't access here");
        }

        @Override
        public void sendRequest(ImResponse response, TraceStruct trace) {
            throw new IllegalStateException("can't access here");
        }

        @Override
        public void clear() {
            throw new IllegalStateException("can't access here");
        }

        @Override
        public NetworkStatusListener getState() {
            return null;
        }
    };

    public interface LazyInitListener {
    }

    public final boolean isDelegateSet() {
        return delegate != DEFAULT_MANAGER;
    }

    @Override
    public NetworkStatusListener getState() {
        return delegate.getState();
    }

    @Override
    public synchronized void setCallback(WeakMessageHandler msg) {
        // Shares the lock with ensureDelegate, so a callback is either stored for creation to pass
        // on or given straight to the created manager.
        if(isDelegateSet()) {
            delegate.setCallback(msg);
        } else {
            callback = msg;
        }
    }

    @Override
    public void enqueue(RequestItem requestItem) {
        if(!isDelegateSet()) {
            ensureDelegate();
        }
        delegate.enqueue(requestItem);
    }

    // Creates the real manager on first use and hands it the stored callback
    public final synchronized void ensureDelegate() {
        // Repeats the check under the lock, so two threads racing past isDelegateSet create only
        // one manager.
        if(delegate != DEFAULT_MANAGER) return;
        // Throws NullPointerException when factory is null and ClassCastException when it isn't a
        // RequestManagerDelegate, leaving the sentinel in place.
        Objects.requireNonNull((RequestManagerDelegate) factory);
        delegate = new ParallelCoreRequestManager();
        delegate.setCallback(callback);
    }

    @Override
    public void sendRequest(ImResponse response, TraceStruct trace) {
        if(!isDelegateSet()) {
            ensureDelegate();
        }
        delegate.sendRequest(response, trace);
    }

    @Override
    public void clear() {
        // Before creation this does nothing and does not create the manager.
        if(isDelegateSet()) {
            delegate.clear();
        }
    }
}
