/*
 * Base for retry lifecycle callbacks. Every method is an empty no-op, so subclasses override only
 * the events they need.
 */
package app.retry.listener;

import app.retry.Chain;
import app.retry.Interceptor;

public abstract class RetryListener {

    public <T> void onErrorRetry(Chain<T> chain, Interceptor hook, Throwable error) {
    }

    public <T> void onAttemptStart(Chain<T> chain, Interceptor hook) {
    }

    public <T> void onAttemptError(Chain<T> chain, Interceptor hook, Throwable error) {
    }

    public <T> void onAttemptEnd(Chain<T> chain, Interceptor hook) {
    }

    public <T> void onSuccess(Chain<T> chain, Interceptor hook) {
    }

    public <T> void onFailure(Chain<T> chain, Interceptor hook, Throwable error) {
    }

}
