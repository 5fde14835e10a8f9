/*
 * Bridge matcher that accepts a call exactly when its filter chain does.
 */
package bridge.auth;

import app.bridge.BridgeMatcher;
import app.bridge.SubscriberMethod;

public abstract class AuthHandlerBase<T> implements BridgeMatcher<T> {

    public AuthFilterChain<T> filterChain = new AuthFilterChain<>();

    @Override
    public boolean accept(T host, SubscriberMethod bridgeMethod) {
        AuthFilterChain<T> chain = filterChain;
        // Locking the chain serializes use of its shared index, and the finally reset readies it
        // for the next call even if a filter throws.
        synchronized (chain) {
            try {
                return chain.doFilter(host, bridgeMethod);
            } finally {
                chain.index = 0;
            }
        }
    }
}
