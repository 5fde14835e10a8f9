/*
 * One authorization step; it receives the chain so it can delegate onward.
 */
package bridge.auth;

import app.bridge.SubscriberMethod;

public interface AuthFilter<T> {
    boolean doAuthFilter(T object, SubscriberMethod bridgeMethod, AuthFilterChain<T> chain);
}
