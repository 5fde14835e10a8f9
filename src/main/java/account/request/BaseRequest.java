/*
 * Base for requests that run as an ApiRunnable at NORMAL priority.
 */
package account.request;

import account.dispatch.ApiRunnable;
import account.dispatch.ApiTask;

public abstract class BaseRequest extends ApiRunnable {
    public BaseRequest() {
        super(null, ApiTask.Priority.NORMAL);
    }
}
