package app.task.async;

/**
 * Called from a task's run method before the callback; a null result is passed on unchanged.
 */
public interface ResultSupplier<T> {

    /**
     * Calculate result
     *
     * @return Calculation result
     */
    T supply();
}
