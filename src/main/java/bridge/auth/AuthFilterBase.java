/*
 * Filter that grants when its own auth check passes and otherwise hands off to the chain's next
 * filter, so acceptance by any one filter suffices.
 */
package bridge.auth;

import app.bridge.SubscriberMethod;

public abstract class AuthFilterBase<T> implements AuthFilter<T> {
    @Override
    public boolean doAuthFilter(T target, SubscriberMethod method, AuthFilterChain<T> chain) {
        if (auth(target, method)) {
            return true;
        } else {
            return chain.doFilter(target, method);
        }
    }

    public abstract boolean auth(T target, SubscriberMethod method);
}
