/*
 * Blacklist variant of EventFilter: it drops events in the configured set, and for events with a
 * parameter list it removes the listed keys from their extras.
 */
package app.log.encrypt.filter;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 黑名单过滤器（在黑名单中的，全部屏蔽）
 *
 */
public class BlacklistEventFilter extends EventFilter {

    public BlacklistEventFilter(HashSet<String> set, HashMap<String, HashSet<String>> map) {
        super(set, map);
    }

    @Override
    public boolean isBlockedEvent(String event) {
        // 在黑名单中的过滤，不在黑名单中的不过滤
        return set.contains(event);
    }

    @Override
    public boolean isBlockedParam(HashSet<String> set, String param) {
        // 在参数黑名单中的直接过滤，不在参数黑名单中的不过滤
        return set.contains(param);
    }

}
