/*
 * Composite retry listener that forwards each lifecycle event, with the same arguments, to every
 * non-null listener it holds, in list order.
 */
package app.retry.listener;

import app.retry.Chain;
import app.retry.Interceptor;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerGroup extends RetryListener {

    /**
     * Each loop iterates a copy-on-write snapshot, so listeners added or removed during a dispatch
     * take effect only from the next event.
     */
    public List<RetryListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null elements are kept and then skipped at dispatch, but a null array makes Arrays.asList
     * throw NullPointerException.
     */
    public ListenerGroup(RetryListener... listeners) {
        this.listeners.addAll(Arrays.asList(listeners));
    }

    @Override
    public <T> void onErrorRetry(Chain<T> chain, Interceptor hook, Throwable error) {
        // A listener that throws ends the loop, so later listeners miss this event and the
        // exception reaches the caller.
        for (RetryListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onErrorRetry(chain, hook, error);
        }
    }

    @Override
    public <T> void onAttemptStart(Chain<T> chain, Interceptor hook) {
        for (RetryListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onAttemptStart(chain, hook);
        }
    }

    @Override
    public <T> void onAttemptError(Chain<T> chain, Interceptor hook, Throwable error) {
        for (RetryListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onAttemptError(chain, hook, error);
        }
    }

    @Override
    public <T> void onAttemptEnd(Chain<T> chain, Interceptor hook) {
        for (RetryListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onAttemptEnd(chain, hook);
        }
    }

    @Override
    public <T> void onSuccess(Chain<T> chain, Interceptor hook) {
        for (RetryListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onSuccess(chain, hook);
        }
    }

    @Override
    public <T> void onFailure(Chain<T> chain, Interceptor hook, Throwable error) {
        for (RetryListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onFailure(chain, hook, error);
        }
    }
}
