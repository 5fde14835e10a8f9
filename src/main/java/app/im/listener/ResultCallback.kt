package app.im.listener

/** Generic async result callback. */
public interface ResultCallback<T> {
    /** Invoked when the operation succeeds with the given payload */
    public fun onSuccess(result: T)

    /**
     * Invoked when the operation fails.
     */
    public fun onFailure(code: Int, message: String)
}
