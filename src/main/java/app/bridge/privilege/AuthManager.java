/*
 * Loads bridge authorization rules from JSON into the shared AuthRuleConfig. parseAccessKeys picks
 * one entry from an access-key array, passes its content object to parseAuthRules to rebuild the
 * per-group rule lists, and then records overridden method lists. loadFromStorage feeds
 * parseAccessKeys from the preferences text that SaveAccessKeyTask writes. getAuthRules calls
 * loadFromStorage lazily whenever no rules are held. The enabled flag is read once from the bridge
 * service at construction.
 */
package app.bridge.privilege;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.bridge.BridgeManager;
import app.bridge.BridgeReporter;
import bridge.auth.rule.AuthRule;
import bridge.auth.rule.AuthRuleConfig;
import app.service.locator.ServiceLocator;

import com.bytedance.sdk.bridge.api.BridgeService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager {

    public AuthRuleConfig config = new AuthRuleConfig();
    public boolean enabled = false;

    public AuthManager(SaveAccessKeyTask saveAccessKeyTask) {
        BridgeService service = ServiceLocator.getService(BridgeService.class);
        // Without a registered service, enabled keeps its false default.
        if (service != null) {
            enabled = service.initBridgeLazyConfig().config.enableAuth;
        }
    }

    /**
     * Holder-class idiom: INSTANCE is built on first access to this class, and JVM class
     * initialization makes that happen only once.
     */
    public static class InstanceHolder {
        public static final AuthManager INSTANCE = new AuthManager(null);
    }

    /**
     * Rebuilds rules from an object that maps each group key to an array of rule objects. Example:
     * {"public":[{"pattern":"a","included_methods":["x"]}]} yields rules["public"] holding one
     * rule with pattern "a", group "", includedMethods [x] and excludedMethods [].
     */
    public final void parseAuthRules(JSONObject authRules) {
        // Clearing first means any group absent from the new JSON is dropped.
        config.rules.clear();
        Iterator<String> iterator = authRules.keys();
        while (iterator.hasNext()) {
            String group = iterator.next();
            JSONArray ruleArray = authRules.optJSONArray(group);
            // A group whose value is not an array is logged and left out of rules entirely.
            if (ruleArray == null) {
                BridgeReporter.INSTANCE.logWarn("JsBridgeAuthManager", "auth 请求成功，但是 authRules 为空");
                continue;
            }
            List<AuthRule> ruleList = new ArrayList<>();
            for (int i = 0; i < ruleArray.length(); i++) {
                AuthRule authRule = null;

                JSONObject ruleObj = ruleArray.optJSONObject(i);
                if (ruleObj != null) {
                    authRule = new AuthRule();

                    // optString returns an empty string for a missing key, so a rule without
                    // "group" gets "" rather than AuthRule's "public" default.
                    String pattern = ruleObj.optString("pattern");
                    String groupInRuleObj = ruleObj.optString("group");
                    authRule.pattern = pattern;
                    authRule.group = groupInRuleObj;

                    /* 1.获取includedMethods */
                    JSONArray includedMethodArray = ruleObj.optJSONArray("included_methods");
                    if (includedMethodArray != null) {
                        List<String> includedMethods = new ArrayList<>();
                        for (int j = 0; j < includedMethodArray.length(); j++) {
                            includedMethods.add(includedMethodArray.optString(j));
                        }
                        authRule.includedMethods = includedMethods;
                    } else {
                        BridgeReporter.INSTANCE.logWarn("JsBridgeAuthManager", "auth 请求成功，但是 includedMethodArray 为空");
                    }

                    /* 2.获取excludedMethods */
                    JSONArray excludedMethodArray = ruleObj.optJSONArray("excluded_methods");
                    if (excludedMethodArray != null) {
                        List<String> excludedMethods = new ArrayList<>();
                        for (int j = 0; j < excludedMethodArray.length(); j++) {
                            excludedMethods.add(excludedMethodArray.optString(j));
                        }
                        authRule.excludedMethods = excludedMethods;
                    } else {
                        BridgeReporter.INSTANCE.logWarn("JsBridgeAuthManager", "auth 请求成功，但是 excludedMethodArray 为空");
                    }
                }

                if (authRule != null) {
                    ruleList.add(authRule);
                }
            }
            config.rules.put(group, ruleList);
        }
    }

    /**
     * Reads the same preferences file and key that SaveAccessKeyTask writes; the empty default
     * means nothing is stored, so nothing is parsed. Malformed stored text makes parseAccessKeys
     * throw JSONException to the caller.
     */
    public final void loadFromStorage() throws JSONException {
        Context applicationContext = BridgeManager.bridgeConfig.context;
        if (applicationContext == null) throw new RuntimeException("BridgeSDK can not get application context");
        SharedPreferences sp = applicationContext.getSharedPreferences("JsBridgeAuthStore", Context.MODE_PRIVATE);
        String accessKeyContent = sp.getString("accessKeyContent", "");
        if (!accessKeyContent.isEmpty()) {
            parseAccessKeys(accessKeyContent);
        }
    }

    /**
     * Synchronized on this instance, so two calls run one at a time. Text that is not a JSON array
     * makes the JSONArray constructor throw JSONException.
     */
    synchronized public void parseAccessKeys(String accessKeys) throws JSONException {
        if (TextUtils.isEmpty(accessKeys)) {
            BridgeReporter.INSTANCE.logWarn("JsBridgeAuthManager", "auth 请求成功，但是 accessKeyContent 为空");
            return;
        }

        JSONArray accessKeyArray = new JSONArray(accessKeys);
        if (accessKeyArray.length() <= 0) {
            BridgeReporter.INSTANCE.logWarn("JsBridgeAuthManager", "auth 请求成功，但是 accessKeys 为空");
            return;
        }

        String channelName = "_jsb_auth";
        JSONObject currentAccessKey = null;
        // The first element that passes both tests wins and later entries are ignored; optInt
        // gives 0 when package_type is missing, so such entries never match.
        for (int i = 0; i < accessKeyArray.length(); i++) {

            JSONObject accessKeyObj = accessKeyArray.optJSONObject(i);
            if (accessKeyObj != null) {
                String channel = accessKeyObj.optString("channel");
                int packageType = accessKeyObj.optInt("package_type");
                // 只取 package_type 为 3 且 channel 匹配的配置
                if (packageType == 3 && TextUtils.equals(channel, channelName)) {
                    currentAccessKey = accessKeyObj;
                    break;
                }
            }
        }
        // Returning here leaves the earlier rules and overriddenMethods untouched.
        if (currentAccessKey == null) {
            BridgeReporter.INSTANCE.logDebug("JsBridgeAuthManager", "找不到对应channel的responseContent");
            return;
        }
        JSONObject content = currentAccessKey.optJSONObject("content");
        if (content == null) {
            BridgeReporter.INSTANCE.logWarn("JsBridgeAuthManager", "请求成功，但 content 为空");
            return;
        }
        // Overrides are recorded only after the rules are rebuilt. Unlike rules, overriddenMethods
        // is not cleared, so groups from an earlier parse stay unless the same key is put again.
        parseAuthRules(content);

        JSONObject overriddenMapObj = currentAccessKey.optJSONObject("overridden_methods");
        if (overriddenMapObj != null) {

            Iterator<String> iterator = overriddenMapObj.keys();
            while (iterator.hasNext()) {
                String group = iterator.next();

                // A value that is not an array gives that group an empty list instead of skipping
                // it, which differs from parseAuthRules.
                JSONArray methodArray = overriddenMapObj.optJSONArray(group);
                List<String> methods = new ArrayList<>();
                if (methodArray != null) {
                    for (int i = 0; i < methodArray.length(); i++) {
                        methods.add(methodArray.getString(i));
                    }
                }
                config.overriddenMethods.put(group, methods);
            }
        }
    }

    /**
     * Loads lazily while rules is empty, so with nothing stored each call rereads preferences.
     * Exceptions such as a missing context or malformed JSON are printed, and the live config map
     * is returned, possibly empty.
     */
    public Map<String, List<AuthRule>> getAuthRules() {
        try {
            if (config.rules.isEmpty()) {
                loadFromStorage();
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        return config.rules;
    }
}
