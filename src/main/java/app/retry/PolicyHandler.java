/*
 * Interceptor base that gets its policy map of PolicyBucket context lists through configure. It
 * can also check whether one context in a list targets ActivityCallback.
 */
package app.retry;

import app.hybrid.monitor.util.CommonUtils;
import app.permission.ActivityCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PolicyHandler<IN, OUT> extends Interceptor<IN, OUT> {

    public Map<String, PolicyBucket> policies;

    @Override
    public final void configure(Object... args) {
        // Exactly one non-null argument is accepted; anything else throws IllegalStateException.
        if (args == null || args.length != 1 || args[0] == null) {
            throw new IllegalStateException("args error");
        }

        try {
            //noinspection unchecked
            policies = (Map<String, PolicyBucket>) args[0];
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean matchesFirstType(List<AppContext> items) {
        if (items.isEmpty()) {
            return false;
        }

        // The check is an identity comparison, so a subclass of ActivityCallback does not match.
        Class type = ((AppContext) CommonUtils.getItemFromEnd(items, 1)).targetType;

        return type == ActivityCallback.class;
    }

    public static final class PolicyBucket {

        public List<AppContext> items = new ArrayList<>();

    }

}
