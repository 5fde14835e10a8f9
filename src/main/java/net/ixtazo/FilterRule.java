/*
 * Implements a rule that strips URL query parameters. matches() tests the request host against
 * hostGroup, then the path against equalGroup, prefixGroup and patternGroup. On a match it edits
 * the caller's parameter map in place, either keeping only keepParams or deleting removeParams, so
 * the edits reach whatever is built from that map afterwards. When disabled is set, matches()
 * returns false before running any test.
 */
package net.ixtazo;

import android.text.TextUtils;

import com.bytedance.retrofit2.client.Request;

import app.net.intercept.url.UrlHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class FilterRule extends UrlRule {
    // 保留参数列表
    public List<String> keepParams;
    // 删除参数列表
    public List<String> removeParams;

    /**
     * When true, matches() reports no match and leaves params untouched; RuleManager sets it when
     * a rule configures both lists.
     */
    public boolean disabled;

    public FilterRule(int priority) {
        super(priority);
        keepParams = new ArrayList<String>();
        removeParams = new ArrayList<String>();
        disabled = false;
    }

    /**
     * 将 jsonArray 内的非空内容添加到 list 中
     *
     * @param jsonArray      指定 jsonArray
     * @param list           指定 List
     */
    public final void addNonEmptyToList(JSONArray jsonArray, List<String> list) {
        if (jsonArray == null || list == null) {
            return;
        }
        // If reading any element throws, the rest are skipped, but strings already added stay in
        // the list.
        try {
            int jsonLen = jsonArray.length();
            for (int i = 0; i < jsonLen; ++i) {
                String addStr = jsonArray.getString(i);
                if (!TextUtils.isEmpty(addStr)) {
                    list.add(addStr);
                }
            }
        } catch (JSONException e) {

        }
    }

    @Override
    public boolean matches(Request request, Map<String, List<String>> params) {
        if (disabled) {
            // 禁用 filter 规则时，所有参数的操作均无效
            return false;
        }

        final String host = request.getHost();
        // An empty or null hostGroup matches every host.
        boolean matched = isEmptySet(hostGroup);
        if (!matched) {
            // 检查 host 是否命中
            for (String testHost : hostGroup) {
                if (UrlHelper.matchesHost(host, testHost)) {
                    matched = true;
                    break;
                }
            }
        }
        if (matched) {
            // Reset here so that a host match alone is not enough; the path must also match.
            matched = false;
            // 检查 path 是否命中
            String path = request.getPath();
            // An empty path never matches, even when the host did.
            if (!TextUtils.isEmpty(path)) {
                // 忽略末尾 '/'
                int len = path.length();
                // Drops one trailing slash but keeps a bare "/"; e.g. "/api/feed/" becomes
                // "/api/feed".
                if (len > 1 && path.substring(len - 1, len).equals("/")) {
                    path = path.substring(0, len - 1);
                }
                // Prefixes are tried only when the path is not in equalGroup.
                if (!isEmptySet(equalGroup) && equalGroup.contains(path)){
                    matched = true;
                } else if (!isEmptySet(prefixGroup)) {
                    for (String testPrefix : prefixGroup) {
                        if (path.startsWith(testPrefix)) {
                            matched = true;
                            break;
                        }
                    }
                }
                // Patterns are the fallback and must match the whole trimmed path.
                if (!matched && !isEmptySet(patternGroup)) {
                    for (Pattern testPattern : patternGroup) {
                        if (testPattern != null && testPattern.matcher(path).matches()) {
                            matched = true;
                            break;
                        }
                    }
                }
            }
        }

        if (matched) {
            // 动作影响范围：保留参数
            if (!keepParams.isEmpty()) {
                // LinkedHashMap follows keepParams order; e.g. params {a, b, c} with keepParams
                // [c, a] end up as {c, a}.
                Map<String, List<String>> tmpParams = new LinkedHashMap<String, List<String>>();
                for (String keepParam : keepParams) {
                    if (params.containsKey(keepParam)) {
                        tmpParams.put(keepParam, params.get(keepParam));
                    }
                }
                // Cleared and refilled rather than replaced, so the caller's own map object holds
                // the result.
                params.clear();
                params.putAll(tmpParams);
            } else if (!removeParams.isEmpty()) {
                // 动作影响范围：删除
                for (String removeParam : removeParams) {
                    params.remove(removeParam);
                }
            }
        }
        // A match counts as a hit even when neither list is configured and nothing changed.
        return matched;
    }
}
