/*
 * An ErrorHandler that only keeps the given BaseMessageViewHolder as a final delegate and declares
 * no methods of its own.
 */
package j.g.monitor;

import app.async.AsyncTaskService.ErrorHandler;
import download.service.impl.BaseMessageViewHolder;

public class ServiceWrapper implements ErrorHandler {
    public final BaseMessageViewHolder delegate;

    public ServiceWrapper(BaseMessageViewHolder worker) {
        this.delegate = worker;
    }

}
