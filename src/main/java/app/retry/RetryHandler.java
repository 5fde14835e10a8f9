/*
 * Interceptor base that runs attempt and passes the result down the chain. After any failure it
 * runs attempt again while shouldRetry accepts the latest error and retryEnabled holds.
 */
package app.retry;

public abstract class RetryHandler<IN, OUT> extends Interceptor<IN, OUT> {

    /**
     * intercept sets this before the first attempt, so attempt can read the current argument.
     */
    public IN input;
    public boolean retryEnabled = true;

    public abstract boolean shouldRetry(Throwable e);

    public abstract OUT attempt();

    @Override
    public void configure(Object... args) {
        if (args != null && args.length > 0) {
            // A first argument that is not a Boolean throws ClassCastException; with no arguments
            // the default true stays.
            this.retryEnabled = (boolean) args[0];
        }
    }

    @Override
    public final Object intercept(Chain<OUT> chain, IN arg) throws Throwable {
        input = arg;
        try {
            // Errors thrown by chain.proceed are caught as well, so a downstream failure also
            // leads to a retry.
            return chain.proceed(attempt());
        } catch (FriendListAdapter.WrapperException e) {
            return retryOnError(chain, e.getCause());
        } catch (Throwable e) {
            return retryOnError(chain, e);
        }
    }

    public final Object retryOnError(Chain chain, Throwable error) throws Throwable {
        Throwable cause = error;

        retryLoop:
        do {
            // There is no attempt count: the loop ends on success, on a shouldRetry refusal or
            // when retryEnabled is false, and then the last cause is rethrown.
            if (!shouldRetry(cause) || !retryEnabled) {
                break;
            } else {
                try {
                    return chain.proceed(attempt());
                } catch (FriendListAdapter.WrapperException wrapped) {
                    cause = wrapped.getCause();
                    continue retryLoop;
                } catch (Throwable t) {
                    cause = t;
                    continue retryLoop;
                }
            }
        } while (true);

        throw cause;
    }
}
