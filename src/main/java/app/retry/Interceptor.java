package app.retry;

import app.retry.listener.RetryListener;

/**
 * One stage of a {@link Chain}. It receives the previous stage's output, does its work and hands
 * its own output on with {@code chain.proceed(...)}.
 */
public abstract class Interceptor<IN, OUT> {

    /** Access key of the deployment this stage works for. */
    public String key;

    /** App id of the deployment this stage works for. */
    public long appId;

    /** The chain this stage last ran in; set by the chain before intercept is called. */
    public Chain<OUT> chain;

    /** Told about this stage's attempts; null when nobody listens. */
    public RetryListener listener;

    /**
     * Takes the stage's arguments before the chain runs.
     */
    public abstract void configure(Object... args);

    /**
     * Handles input. The result travels back to the stage before this one.
     */
    public abstract Object intercept(Chain<OUT> chain, IN input) throws Throwable;
}
