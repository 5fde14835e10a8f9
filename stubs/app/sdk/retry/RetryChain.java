// Stand-in for the task chain of the Gecko resource client's pipeline library (app.sdk.retry here,
// not served by any registry): a chain of interceptors built from task descriptions.
package app.sdk.retry;

import app.retry.Chain;
import app.retry.Interceptor;

import java.util.List;

public class RetryChain<T> extends Chain<T> {
    public RetryChain(List<? extends Interceptor> interceptors) {
        super(interceptors);
    }
}
