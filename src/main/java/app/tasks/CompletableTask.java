/*
 * Task whose completed flag, result, exception and listener list are guarded by one lock object,
 * with cancelled kept volatile. Listeners added before completion are queued, and notifyListeners
 * runs them before dropping the list. Listeners added after completion run at once on the caller's
 * thread.
 */
package app.tasks;

import app.task2.OnCompleteListener;
import app.task2.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CompletableTask<TResult> extends Task<TResult> {

    public boolean completed;
    public volatile boolean cancelled;
    public TResult result;
    public Exception exception;
    public List<OnCompleteListener<TResult>> listeners;
    public final Object lock = new Object();

    public CompletableTask() {
        super();

        this.listeners = new ArrayList<>();
    }

    @Override
    public final boolean isComplete() {
        synchronized(this.lock) {
            // Counts as complete only when finished with no cancellation and no exception, so a
            // failed task returns false here.
            return this.completed && !this.cancelled && this.exception == null;
        }
    }

    public final Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> onCompleteListener) {
        boolean alreadyCompleted;
        synchronized(this.lock) {
            synchronized(this.lock) {
                alreadyCompleted = this.completed;
            }

            if (!alreadyCompleted) {
                this.listeners.add(onCompleteListener);
            }
        }

        // Already finished: notify the new listener right away
        if (alreadyCompleted) {
            // Runs after the lock is released, so the listener executes without holding it.
            onCompleteListener.onComplete(this);
        }

        return this;
    }

    @Override
    public final Exception getException() {
        synchronized(this.lock) {
            return this.exception;
        }
    }

    @Override
    public final TResult getResult() {
        synchronized(this.lock) {
            if (this.exception != null) {
                // A stored failure is rethrown wrapped in RuntimeException, even if a result was
                // also set.
                throw new RuntimeException(this.exception);
            }
            return this.result;
        }
    }

    public final void notifyListeners() {
        synchronized(this.lock) {
            Iterator<OnCompleteListener<TResult>> listenerIterator = this.listeners.iterator();

            while(listenerIterator.hasNext()) {
                OnCompleteListener<TResult> listener = listenerIterator.next();

                try {
                    listener.onComplete(this);
                } catch (RuntimeException runtimeException) {
                    throw runtimeException;
                } catch (Exception exception) {
                    throw new RuntimeException(exception);
                }
            }

            this.listeners = null;
        }
    }
}
