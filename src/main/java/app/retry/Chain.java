package app.retry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.retry.listener.RetryListener;

/**
 * A pipeline of interceptors. {@link #proceed} hands a value to the next stage; every stage's
 * input and output stay readable by type for the stages after it, and all stages share the
 * pipeline data. An error of a stage reaches the earlier stages wrapped in
 * {@link FriendListAdapter.WrapperException}; {@link #start} and {@link #restart} throw the
 * original error.
 */
public class Chain<T> {

    public final List<Interceptor> interceptors;
    /** Position of the stage the next proceed runs. */
    public final int index;
    public final Map<Class<?>, Object> inputs;
    public final Map<Class<?>, Object> outputs;
    public final Map<String, Object> pipelineData;
    /** The value the chain was started with, for restart. */
    public volatile Object firstInput;

    public Chain(List<? extends Interceptor> interceptors) {
        this(Collections.unmodifiableList(new ArrayList<Interceptor>(interceptors)), 0,
                new HashMap<Class<?>, Object>(), new HashMap<Class<?>, Object>(),
                new ConcurrentHashMap<String, Object>());
    }

    private Chain(List<Interceptor> interceptors, int index, Map<Class<?>, Object> inputs,
                  Map<Class<?>, Object> outputs, Map<String, Object> pipelineData) {
        this.interceptors = interceptors;
        this.index = index;
        this.inputs = inputs;
        this.outputs = outputs;
        this.pipelineData = pipelineData;
    }

    /**
     * Runs the whole chain on input and returns what its first stage returns.
     */
    public Object start(Object input) throws Throwable {
        firstInput = input;
        try {
            return proceed(input);
        } catch (FriendListAdapter.WrapperException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
    }

    /** Runs the whole chain again on the value it was first started with. */
    public Object restart() throws Throwable {
        return start(firstInput);
    }

    /**
     * Hands value to the next stage and returns that stage's result; past the last stage the
     * value itself is the result. The value is recorded as the output of the stage before.
     */
    @SuppressWarnings("unchecked")
    public Object proceed(Object value) throws Throwable {
        Map<Class<?>, Object> nextOutputs;
        Map<Class<?>, Object> nextInputs;
        Interceptor interceptor;
        // The value is recorded in this chain too, so the listener of the stage that hands it on
        // reads its output, and the input of the next stage, once that stage has run.
        synchronized (this) {
            if (index > 0) {
                outputs.put(interceptors.get(index - 1).getClass(), value);
            }
            nextOutputs = new HashMap<>(outputs);
            if (index >= interceptors.size()) {
                return value;
            }
            interceptor = interceptors.get(index);
            inputs.put(interceptor.getClass(), value);
            nextInputs = new HashMap<>(inputs);
        }
        Chain next = new Chain(interceptors, index + 1, nextInputs, nextOutputs, pipelineData);
        next.firstInput = firstInput;

        interceptor.chain = next;
        RetryListener listener = interceptor.listener;
        if (listener != null) {
            listener.onAttemptStart(next, interceptor);
        }
        Object result;
        try {
            result = interceptor.intercept(next, value);
        } catch (FriendListAdapter.WrapperException e) {
            // A later stage failed; it was reported there.
            throw e;
        } catch (Throwable t) {
            if (listener != null) {
                listener.onAttemptError(next, interceptor, t);
                listener.onFailure(next, interceptor, t);
            }
            throw new FriendListAdapter.WrapperException(t);
        }
        if (listener != null) {
            listener.onAttemptEnd(next, interceptor);
            listener.onSuccess(next, interceptor);
        }
        return result;
    }

    /** What the stage of class type received, or null when it has not run before this point. */
    @SuppressWarnings("unchecked")
    public synchronized <R> R getInputForType(Class<?> type) {
        return (R) inputs.get(type);
    }

    /** What the stage of class type handed on, or null when it has not run before this point. */
    @SuppressWarnings("unchecked")
    public synchronized <R> R getOutputForType(Class<?> type) {
        return (R) outputs.get(type);
    }

    public void setPipelineData(String key, Object value) {
        if (value == null) {
            pipelineData.remove(key);
        } else {
            pipelineData.put(key, value);
        }
    }

    public Object getPipelineData(String key) {
        return pipelineData.get(key);
    }

    /**
     * Runs stages, in order, as the rest of this chain's current stage: they see every input and
     * output recorded so far, the current stage (the one this chain was handed to) counts as having
     * handed value on, and the pipeline data is shared. Returns what the first of them returns, or
     * value when stages is empty.
     */
    @SuppressWarnings("unchecked")
    public Object proceedInto(List<? extends Interceptor> stages, Object value) throws Throwable {
        Map<Class<?>, Object> branchOutputs;
        Map<Class<?>, Object> branchInputs;
        synchronized (this) {
            branchOutputs = new HashMap<>(outputs);
            branchInputs = new HashMap<>(inputs);
        }
        if (index > 0) {
            branchOutputs.put(interceptors.get(index - 1).getClass(), value);
        }
        Chain branch = new Chain(Collections.unmodifiableList(new ArrayList<Interceptor>(stages)), 0,
                branchInputs, branchOutputs, pipelineData);
        branch.firstInput = firstInput;
        return branch.proceed(value);
    }
}
