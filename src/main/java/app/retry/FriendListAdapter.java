package app.retry;

/**
 * Holder of the pipeline's error wrapper.
 */
public final class FriendListAdapter {

    private FriendListAdapter() {
    }

    /**
     * Carries an error out of a later interceptor of the chain, so the interceptors it passes on
     * the way back can tell it from their own errors. getCause() is the original error.
     */
    public static final class WrapperException extends RuntimeException {
        public WrapperException(Throwable cause) {
            super(cause);
        }
    }
}
