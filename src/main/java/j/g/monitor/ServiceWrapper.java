package j.g.monitor;

import app.async.ErrorHandler;

/**
 * Keeps the worker passed in as delegate, fixed for this wrapper's lifetime.
 */
public class ServiceWrapper implements ErrorHandler {
    public final BaseMessageViewHolder delegate;

    public ServiceWrapper(BaseMessageViewHolder worker) {
        this.delegate = worker;
    }

}
