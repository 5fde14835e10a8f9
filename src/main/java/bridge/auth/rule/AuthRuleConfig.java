/*
 * Holds parsed rules and overridden method lists by group key in ConcurrentHashMaps, which reject
 * null keys and values.
 */
package bridge.auth.rule;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthRuleConfig {

    public Map<String, List<AuthRule>> rules = new ConcurrentHashMap<>();
    public Map<String, List<String>> overriddenMethods = new ConcurrentHashMap<>();

}
