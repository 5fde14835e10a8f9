/*
 * Walks the filters in list order through the index cursor, which each call advances, so callers
 * must reset index to 0 between runs. An exhausted or empty list yields false.
 */
package bridge.auth;

import app.bridge.SubscriberMethod;

import java.util.ArrayList;
import java.util.List;

public class AuthFilterChain<T> {
    public List<AuthFilter> filters = new ArrayList<>();
    public int index = 0; //下一个要执行的 filter 的下标

    public boolean doFilter(T object, SubscriberMethod bridgeMethod) {
        if (index == filters.size()) return false;
        return filters.get(index++).doAuthFilter(object, bridgeMethod, this);
    }
}
