package app.retry;

/**
 * Base for stages that run the rest of the chain as an update of one kind (pipeline data
 * {@link #KEY_UPDATE_TYPE}, "patch" unless configured otherwise) and, when that fails, ask
 * fallbackToFull which kind to run it as instead. fallbackToFull throws to give up; a kind that
 * was already tried is not run again.
 */
public abstract class FailureHandler extends Interceptor<Object, Object> {

    public static final String KEY_UPDATE_TYPE = "update_type";

    public String updateType = "patch";

    /**
     * Returns the kind of update to run instead after e failed an update of kind patchTag, or
     * throws.
     */
    public abstract String fallbackToFull(Chain chain, Object update, Throwable e, String patchTag);

    @Override
    public void configure(Object... args) {
        if (args != null && args.length > 0 && args[0] instanceof String) {
            updateType = (String) args[0];
        }
    }

    @Override
    public Object intercept(Chain<Object> chain, Object input) throws Throwable {
        String type = updateType;
        while (true) {
            chain.setPipelineData(KEY_UPDATE_TYPE, type);
            try {
                return chain.proceed(input);
            } catch (FriendListAdapter.WrapperException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                String next = fallbackToFull(chain, input, cause, type);
                if (next == null || next.equals(type)) {
                    throw cause;
                }
                type = next;
            }
        }
    }
}
