/*
 * Whitelist variant of EventFilter: when its set is non-empty, only events in that set pass, and
 * for events with a parameter list every extras key not on the list is removed.
 */
package app.log.encrypt.filter;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 白名单过滤器（不在白名单中的，全部屏蔽）
 *
 */
public class WhitelistEventFilter extends EventFilter {

    public WhitelistEventFilter(HashSet<String> set, HashMap<String, HashSet<String>> map) {
        super(set, map);
    }

    @Override
    public boolean isBlockedEvent(String event) {
        // 在白名单中的不过滤，不在白名单中全部过滤
        return !set.contains(event);
    }

    @Override
    public boolean isBlockedParam(HashSet<String> set, String param) {
        // 在参数白名单中的不过滤，不在参数白名单中的直接过滤
        return !set.contains(param);
    }

}
