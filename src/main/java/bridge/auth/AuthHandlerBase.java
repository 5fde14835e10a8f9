package bridge.auth;

import app.bridge.BridgeMatcher;
import app.bridge.SubscriberMethod;

public abstract class AuthHandlerBase<T> implements BridgeMatcher<T> {

    public AuthFilterChain<T> filterChain = new AuthFilterChain<>();

    @Override
    public boolean accept(T host, SubscriberMethod bridgeMethod) {
        boolean accept = filterChain.doFilter(host, bridgeMethod);
        // Reset so the shared chain starts from the first filter on the next call.
        filterChain.index = 0;
        return accept;
    }
}
