/*
 * Decides whether a URL key may call a bridge method. auth reloads the cache and assigns the
 * method a privilege with fillPrivilege, and lets "public" methods through at once. Otherwise it
 * looks up host rules, first by the host's last two labels and then by an exact or dot-suffix
 * match, and matchRule checks the first rule anchored at the start of the URL. Results with
 * ordinal 1 or above fall back to isAuthorized, which checks the per-URL names in AuthCache. The
 * hostRules and authEnabled fields are refreshed from AuthManager on each non-public auth call.
 */
package app.bridge.privilege;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.bridge.SubscriberConfig;
import app.bridge.BridgeManager;
import app.bridge.BridgeReporter;
import app.bridge.SubscriberMethod;
import app.bridge.auth.AuthCache;
import app.bridge.auth.AuthPackages;
import app.bridge.error.BridgeErrorReporter;
import bridge.auth.AuthFilterBase;
import bridge.auth.rule.AuthRule;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type parameter T is generic, but auth only evaluates rules for String keys, and isAuthorized
 * casts the key to String whenever it checks a "protected" method.
 */
public class PrivilegeAuthFilter<T, B> extends AuthFilterBase<T> {
    /**
     * Copied from AuthManager.enabled on every non-public auth call; auth reads it right after the
     * copy.
     */
    public boolean authEnabled;
    /**
     * Cache reloaded before each check. When it is null, isAuthorized returns false and the
     * reloads are skipped.
     */
    public BaseAuthCache<T, B> bridge;
    /**
     * Host rules keyed by domain, replaced from AuthManager.getAuthRules() on each non-public auth
     * call and again just before the lookup.
     */
    public Map<String, List<AuthRule>> hostRules;

    public PrivilegeAuthFilter(BaseAuthCache<T, B> bridge) {
        this.bridge = bridge;
    }

    // Checks a protected bridge against the methods cached for the url.
    public final boolean isAuthorized(T key, SubscriberMethod subscriberMethod) {
        // Only a non-null cache and a method whose privilege is exactly "protected" can pass. The
        // entry comes from the static AuthCache.entries by URL, and a name counts as granted when
        // it is in either the authorized or the pending list.
        boolean authorized = false;
        if (this.bridge != null && "protected".equals(subscriberMethod.threadMode)) {
            String methodName = subscriberMethod.methodName;
            String url = (String) key;
            AuthPackages entry = AuthCache.entries.get(url);
            if (entry != null) {
                boolean granted = entry.authorizedNames.contains(methodName) || entry.pendingNames.contains(methodName);
                SubscriberConfig config = BridgeManager.bridgeConfig;
                // Without a config, or when one-shot is off, the plain granted test decides.
                if (config != null && config.getOneShot()) {
                    if (!granted) {
                        List<String> allowed = entry.authorizedNames;
                        boolean matched = false;
                        try {
                            // In one-shot mode an ungranted name still passes when an authorized
                            // dotted name ends in it. For example, "app.openPage" admits
                            // methodName "openPage". Names with no dot are skipped, and pending
                            // names are not searched here.
                            for (int i = 0; i < allowed.size(); i++) {
                                String[] arr = allowed.get(i).split("\\.");
                                if (arr != null && arr.length > 1 && TextUtils.equals(arr[arr.length - 1], methodName)) {
                                    matched = true;
                                    break;
                                }
                            }
                        } catch (RuntimeException e) {
                            // A failure while scanning is only logged and leaves matched false, so
                            // the call is refused.
                            BridgeReporter.INSTANCE.logDebug("PrivilegeAuthFilter", e.getMessage());
                        }
                        if (!matched) {
                            return false;
                        }
                    }
                    authorized = true;
                } else {
                    authorized = granted;
                }
            }
        }
        return authorized;
    }

    // Maps a privilege name to its level; -1 when empty or unknown.
    public static int privilegeLevel(String privilege) {
        // Case-insensitive, so "Protected" gives 2. In matchRule a rule group admits privileges
        // whose level is no higher than its own: a "private" group (3) admits all three names, and
        // a "public" group (1) admits only "public".
        if (TextUtils.isEmpty(privilege)) {
            return -1;
        }
        String privilegeLowCase = privilege.toLowerCase();
        switch (privilegeLowCase) {
            case "public":
                return 1;
            case "protected":
                return 2;
            case "private":
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Compares the last dot segment of each entry with the given value. For example, ["a.b.close"]
     * contains "close". A null list gives false.
     */
    public final boolean containsDomain(List<String> list, String domain) {
        if (list == null) {
            return false;
        }
        for (String str : list) {
            if (TextUtils.equals(lastSegment(str), domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the text after the last dot, or the input unchanged when it is empty or has no dot:
     * "a.b" gives "b" and "abc" gives "abc". Because split drops trailing empty strings, "a."
     * splits into one part and is returned whole.
     */
    public final String lastSegment(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String[] arr = str.split("\\.");
        return (arr == null || arr.length <= 1) ? str : arr[arr.length - 1];
    }

    // Sets the privilege of the method from the access key map it is listed in.
    public final void fillPrivilege(SubscriberMethod subscriberMethod) {
        String str;
        // A null method or empty name leaves threadMode untouched.
        if (subscriberMethod == null || TextUtils.isEmpty(subscriberMethod.methodName)) {
            return;
        }
        String methodName = subscriberMethod.methodName;
        AuthManager authManager = AuthManager.InstanceHolder.INSTANCE;
        try {
            // Storage is loaded only when both the rules and the overridden-method maps are empty.
            // A load failure is printed and ignored, and the method goes on with whatever the
            // config holds.
            if (authManager.config.rules.isEmpty() && authManager.config.overriddenMethods.isEmpty()) {
                authManager.loadFromStorage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, List<String>> accessKeys = authManager.config.overriddenMethods;
        if (accessKeys == null || accessKeys.isEmpty()) {
            return;
        }
        // BridgeManager.bridgeConfig must be set here, since it is read without a null check.
        boolean oneShot = BridgeManager.bridgeConfig.getOneShot();
        String simpleMethodName = lastSegment(methodName);
        Iterator<Map.Entry<String, List<String>>> it = accessKeys.entrySet().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Map.Entry<String, List<String>> access = it.next();
            List<String> methodNames = access.getValue();
            // The first map entry whose list holds the full name sets threadMode from its key. In
            // one-shot mode, a list whose entries end in the same last segment also counts. Map
            // iteration order decides which key wins when several lists match, and a name in no
            // list keeps its previous threadMode.
            if (methodNames != null && !methodNames.isEmpty() && (methodNames.contains(methodName) || (oneShot && containsDomain(methodNames, simpleMethodName)))) {
                str = access.getKey();
                subscriberMethod.threadMode = str;
                break;
            }
        }
    }

    /**
     * The rules are tried in order. The first non-null rule whose pattern has a match starting at
     * index 0 of the URL supplies the group and the include and exclude lists, and later rules are
     * ignored.
     */
    public final AuthResult matchRule(String url, String bridgeName, String privilege, List<AuthRule> rules) {
        String group = "";
        List<String> includeMethods = new ArrayList<>();
        List<String> excludeMethods = new ArrayList<>();
        if (rules != null && rules.size() > 0) {
            for (AuthRule rule : rules) {
                if (rule != null) {
                    // Compiled on every call. A malformed pattern throws a RuntimeException, which
                    // auth catches and turns into EXCEPTION_RUNTIME.
                    Pattern compile = Pattern.compile(rule.pattern);
                    Matcher matcher = compile.matcher(url);
                    boolean matchSuccess = false;
                    // find keeps scanning past matches at later offsets until one begins at index
                    // 0 or none remain.
                    while (true) {
                        if (matcher.find()) {
                            BridgeReporter.INSTANCE.logDebug("PrivilegeAuthFilter", CommonUtils.newBuilderWithText("match str = ").append(matcher.group()).append(" matcher.start() ").append(matcher.start()).toString());
                            if (matcher.start() == 0) {
                                matchSuccess = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (matchSuccess) {
                        group = rule.group;
                        includeMethods = rule.includedMethods;
                        excludeMethods = rule.excludedMethods;
                        break;
                    }
                }
            }
        }
        boolean success = false;
        // When no rule matched, or the matching rule has an empty group, the result stays FALSE.
        if (!TextUtils.isEmpty(group)) {
            // For example, group "protected" (2) with privilege "public" (1) passes, and with
            // "private" (3) it fails. An unrecognized privilege maps to -1, so it passes this
            // level check.
            if (!TextUtils.isEmpty(privilege) && !TextUtils.isEmpty(group) && privilegeLevel(group) >= privilegeLevel(privilege)) {
                success = true;
            }
            // Exclusion overrides a passed level check. In one-shot mode the last segments are
            // compared, so excluding "x.close" also blocks "y.close".
            if (success) {
                if (excludeMethods.contains(bridgeName)) {
                    success = false;
                } else if (BridgeManager.bridgeConfig.getOneShot()) {
                    String simpleBridgeName = lastSegment(bridgeName);
                    success = !containsDomain(excludeMethods, simpleBridgeName);
                }
            } else if (includeMethods.contains(bridgeName)) {
                success = !excludeMethods.contains(bridgeName);
            } else if (BridgeManager.bridgeConfig.getOneShot()) {
                String simpleBridgeName2 = lastSegment(bridgeName);
                if (containsDomain(includeMethods, simpleBridgeName2) && !containsDomain(excludeMethods, simpleBridgeName2)) {
                    success = true;
                }
            }
        }
        return success ? AuthResult.TRUE : AuthResult.FALSE;
    }

    @Override
    public boolean auth(T key, SubscriberMethod subscriberMethod) {
        AuthResult authResult;
        AuthResult authResult2;
        // The cache is reloaded before the privilege is read, so isAuthorized sees fresh entries.
        BridgeErrorReporter reporter = BridgeErrorReporter.instance;
        BaseAuthCache<T, B> baseAuthCache = this.bridge;
        if (baseAuthCache != null) {
            baseAuthCache.reload();
        }
        // May overwrite threadMode, so the "public" test below uses the privilege from the
        // AuthManager config whenever the method is listed there.
        fillPrivilege(subscriberMethod);
        if ("public".equals(subscriberMethod.threadMode)) {
            authResult = AuthResult.TRUE;
        } else {
            AuthManager authManager = AuthManager.InstanceHolder.INSTANCE;
            this.hostRules = authManager.getAuthRules();
            this.authEnabled = authManager.enabled;
            // When auth is disabled, the rules are empty or the key is not a String, the result is
            // EXCEPTION_AUTH_RULE_EMPTY, which goes to the fallback below.
            if (this.authEnabled && !this.hostRules.isEmpty() && (key instanceof String)) {
                String authUrl = (String) key;
                if (TextUtils.isEmpty(authUrl)) {
                    authResult = AuthResult.EXCEPTION_EMPTY_URL;
                } else if (!TextUtils.isEmpty(null) && authUrl.startsWith(null)) {
                    authResult = AuthResult.TRUE;
                } else if (TextUtils.isEmpty(authUrl) || (!authUrl.startsWith("http://") && !authUrl.startsWith("https://"))) {
                    authResult = AuthResult.EXCEPTION_NOT_HTTP;
                } else {
                    try {
                        String domain = null;
                        // Before API 27 the host is parsed from the part before the first backslash.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                            int index = authUrl.indexOf(92);
                            if (index == -1) {
                                domain = Uri.parse(authUrl).getHost();
                            } else {
                                String url = authUrl.substring(0, index);
                                domain = Uri.parse(url).getHost();
                            }
                        } else {
                            domain = Uri.parse(authUrl).getHost();
                        }
                        BridgeReporter.INSTANCE.logDebug("PrivilegeAuthFilter", "auth url = " + authUrl);
                        // A URL with no parsable host ends as EXCEPTION_PARSE_HOST_ERROR.
                        if (TextUtils.isEmpty(domain)) {
                            authResult = AuthResult.EXCEPTION_PARSE_HOST_ERROR;
                        } else {
                            String bridgeName = subscriberMethod.methodName;
                            String bridgePrivilege = subscriberMethod.threadMode;
                            if (!TextUtils.isEmpty(bridgeName)) {
                                if (!TextUtils.isEmpty(bridgePrivilege)) {
                                    this.hostRules = authManager.getAuthRules();
                                    String simpleDomain = domain;
                                    // Reduces the host to its last two labels, so "a.b.c.d" is
                                    // looked up as "c.d". A single-label host is used whole.
                                    String[] arr = domain.split("\\.");
                                    if (arr != null && arr.length > 1) {
                                        simpleDomain = arr[arr.length - 2] + "." + arr[arr.length - 1];
                                    }
                                    List<AuthRule> rules = this.hostRules.get(simpleDomain);
                                    if (rules != null) {
                                        authResult2 = matchRule(authUrl, bridgeName, bridgePrivilege, rules);
                                    } else {
                                        // When no key matches the last two labels, the first key
                                        // that equals the host or is a dot-suffix of it is used.
                                        // Key "b.c.d" matches host "a.b.c.d" but not "xb.c.d".
                                        // With no such key the result stays
                                        // EXCEPTION_AUTH_RULE_EMPTY.
                                        authResult2 = AuthResult.EXCEPTION_AUTH_RULE_EMPTY;
                                        Set<Map.Entry<String, List<AuthRule>>> sets = this.hostRules.entrySet();
                                        Iterator<Map.Entry<String, List<AuthRule>>> it = sets.iterator();
                                        while (it.hasNext()) {
                                            Map.Entry<String, List<AuthRule>> entry = it.next();
                                            String k = entry.getKey();
                                            if (TextUtils.equals(domain, k) || domain.endsWith("." + k)) {
                                                List<AuthRule> v = entry.getValue();
                                                authResult2 = matchRule(authUrl, bridgeName, bridgePrivilege, v);
                                                break;
                                            }
                                        }
                                    }
                                    authResult = authResult2;
                                } else {
                                    // An empty privilege is reported with error code 2 before it
                                    // is refused.
                                    JSONObject errorJson = new JSONObject();
                                    try {
                                        errorJson.put("error_msg", "bridgePrivilege is empty");
                                        errorJson.put("bridge_name", bridgeName);
                                        errorJson.put("error_code", 2);
                                        errorJson.put("event_type", "newAuth");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    reporter.report(2, "newAuth", null, errorJson);
                                    authResult = AuthResult.EXCEPTION_BRIDGE_PRIVILEGE_EMPTY;
                                }
                            } else {
                                // An empty bridge name is reported with error code 1.
                                JSONObject errorJson = new JSONObject();
                                try {
                                    errorJson.put("error_msg", "newJsAuth error, bridgeName is empty");
                                    errorJson.put("bridge_name", "bridgeName is empty");
                                    errorJson.put("error_code", 1);
                                    errorJson.put("event_type", "newAuth");
                                } catch (JSONException e2) {
                                    e2.printStackTrace();
                                }
                                reporter.report(1, "newAuth", null, errorJson);
                                authResult = AuthResult.EXCEPTION_BRIDGE_NAME_EMPTY;
                            }
                        }
                    } catch (RuntimeException e3) {
                        // Any runtime failure in parsing or matching, such as a bad rule pattern,
                        // is reported with code 3 and an empty extra object.
                        e3.printStackTrace();
                        JSONObject errorJson = new JSONObject();
                        JSONObject extraJsonObject = new JSONObject();
                        try {
                            errorJson.put("error_msg", "exception : " + e3.getMessage());
                            errorJson.put("error_code", 3);
                            errorJson.put("event_type", "newAuth");
                        } catch (JSONException e4) {
                            e4.printStackTrace();
                        }
                        reporter.report(3, "newAuth", extraJsonObject, errorJson);
                        authResult = AuthResult.EXCEPTION_RUNTIME;
                    }
                }
            } else {
                authResult = AuthResult.EXCEPTION_AUTH_RULE_EMPTY;
            }
        }
        int ordinal = authResult.ordinal();
        // Ordinal 0 returns true at once. Ordinal 1 goes straight to isAuthorized. Any other
        // result runs fillPrivilege again, reloads the cache when auth is enabled, and then passes
        // "public" methods or defers to isAuthorized.
        if (ordinal != 0) {
            if (ordinal != 1) {
                boolean authEnable = AuthManager.InstanceHolder.INSTANCE.enabled;
                fillPrivilege(subscriberMethod);
                if (authEnable && this.bridge != null) {
                    this.bridge.reload();
                }
                if ("public".equals(subscriberMethod.threadMode)) {
                    return true;
                }
                BaseAuthCache<T, B> baseAuthCache2 = this.bridge;
                if (baseAuthCache2 != null) {
                    return isAuthorized(key, subscriberMethod);
                }
                return false;
            }
            // Ordinal 1 skips the second privilege fill and reload, and asks the cache directly.
            return isAuthorized(key, subscriberMethod);
        }
        return true;
    }
}
