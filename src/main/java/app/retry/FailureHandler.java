package app.retry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.sdk.plugin.utils.ChainUtils;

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
        } else if (args != null && args.length > 0 && args[0] instanceof Map) {
            //noinspection unchecked
            modes = (Map<String, PolicyHandler.PolicyBucket>) args[0];
        }
    }

    /**
     * The steps of each kind of update, by kind ("patch", "full"); when set, an update of a kind
     * runs that kind's steps (new instances each time) and then the rest of the chain. Null: the
     * rest of the chain is the update.
     */
    public Map<String, PolicyHandler.PolicyBucket> modes;

    @Override
    public Object intercept(Chain<Object> chain, Object input) throws Throwable {
        String type = updateType;
        while (true) {
            chain.setPipelineData(KEY_UPDATE_TYPE, type);
            Object result;
            try {
                if (modes == null) {
                    return chain.proceed(input);
                }
                PolicyHandler.PolicyBucket bucket = modes.get(type);
                if (bucket == null || bucket.items.isEmpty()) {
                    throw new FriendListAdapter.WrapperException(
                            new IllegalStateException("no steps for update type " + type));
                }
                List<Interceptor> steps = new ArrayList<>(bucket.items.size());
                for (AppContext item : bucket.items) {
                    steps.add(ChainUtils.instantiate(item));
                }
                result = chain.proceedInto(steps, input);
            } catch (FriendListAdapter.WrapperException e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                String next = fallbackToFull(chain, input, cause, type);
                if (next == null || next.equals(type)) {
                    throw cause;
                }
                type = next;
                continue;
            }
            return chain.proceed(result);
        }
    }
}
