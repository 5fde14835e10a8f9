package net.ixtazo;

import android.text.TextUtils;

import com.bytedance.retrofit2.client.Request;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * URL 规则抽象类
 */
public abstract class UrlRule {
    /**
     * FilterRule reads an empty hostGroup as matching every host. The path groups are checked in a
     * fixed order: equal, then prefix, then pattern.
     */
    public Set<String> hostGroup = new HashSet<String>();
    public Set<String> equalGroup = new HashSet<String>();
    public Set<String> prefixGroup = new HashSet<String>();
    public Set<Pattern> patternGroup = new HashSet<Pattern>();

    /**
     * 动作的优先级，规则按该值升序排列；请求当前的过滤优先级大于该值时，规则不再执行
     */
    public int actPriority;
    /**
     * 规则命中后设置到请求上的过滤优先级
     */
    public int reqPriority;

    /**
     * Both priorities start equal. parseRule may later overwrite reqPriority from
     * set_req_priority.
     */
    public UrlRule(int priority) {
        this.actPriority = this.reqPriority = priority;
    }

    /**
     * 判断 Set<T> 是否为 null 或为空
     *
     * @param set 指定 Set<T>
     * @return 是否为 null 或为空
     */
    public static boolean isEmptySet(Set<?> set) {
        return set == null || set.isEmpty();
    }

    /**
     * 将 jsonArray 内的非空字符串添加到 strSet 中
     *
     * @param jsonArray      指定 jsonArray
     * @param strSet         指定 strSet
     */
    public final void addNonEmptyStrings(JSONArray jsonArray, Set<String> strSet) {
        if (jsonArray == null || strSet == null) {
            return;
        }
        // An element that cannot be read as a string ends the loop early, and strings added before
        // it stay. Duplicates collapse in the Set.
        try {
            int jsonLen = jsonArray.length();
            for (int i = 0; i < jsonLen; ++i) {
                String addStr = jsonArray.getString(i);
                if (!TextUtils.isEmpty(addStr)) {
                    strSet.add(addStr);
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * 判断请求是否匹配规则，匹配时对参数执行规则动作
     *
     * @param request 指定 request
     * @param params  解析后的 URL 参数
     * @return 是否匹配规则
     */
    public abstract boolean matches(Request request, Map<String, List<String>> params);
}
