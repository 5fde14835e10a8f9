package app.task.async;

/**
 * Both task classes invoke this from a handler on the main looper.
 */
public interface ResultCallback<T> {

    /**
     * Notify the result of calculation.
     *
     * @param result Calculation result
     */
    void onResult(T result);
}
