/*
 * Describes one HTTP call: its URL, method string, params and extra headers, plus a start time
 * that callers set. The Builder gathers params into one HashMap, created on first use, and
 * buildGet or buildPost fixes the method. The built request keeps that same map, so later Builder
 * changes show up in it.
 */
package login.flow.request;

import android.text.TextUtils;

import account.HttpHeader2;
import account.sdk.AccountSdkHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口请求的定义
 */
public class ApiRequest {
    public final String url;
    public long startTime;
    public final Map<String, String> params;
    public final List<HttpHeader2> extras;
    public final String method;

    public ApiRequest(String url, String method, Map<String, String> params, List<HttpHeader2> extras) {
        this.url = url;
        this.method = method;
        this.params = params;
        this.extras = extras;
    }

    /**
     * Returns null both when no params were ever set and when the key is absent.
     */
    public String getParam(String key) {
        if (params == null) {
            return null;
        }
        return params.get(key);
    }

    public static class Builder {
        public String url;
        public String method;
        public Map<String, String> params;
        public List<HttpHeader2> extras;

        /**
         * The map is created even when multi-login is off, so a request built after this call has
         * non-null params.
         */
        public Builder withMultiLoginFlag() {
            if (params == null) {
                params = new HashMap<>();
            }
            if (AccountSdkHolder.getInstance().isMultiLoginEnabled()) {
                params.put("multi_login", "1");
            }
            return this;
        }

        public ApiRequest buildGet() {
            method = "get";
            return new ApiRequest(url, method, params, extras);
        }

        public Builder addParam(String name, String value) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(name, value);
            return this;
        }

        public Builder addParams(Map<String, String> params_, Map<String, String> dict) {
            if (params == null) {
                params = new HashMap<>();
            }
            // params_ must be non-null; its entries are copied as they are, null values included.
            for (Map.Entry<String, String> entry : params_.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }

            if (dict == null || dict.isEmpty()) {
                return this;
            }
            // Dict entries with an empty key or a null value are skipped, and the rest overwrite
            // params_. For example, params_ {a=1} with dict {a=2, b=null} leaves a=2 and no b.
            for (String key : dict.keySet()) {
                if (!TextUtils.isEmpty(key) && dict.get(key) != null) {
                    params.put(key, dict.get(key));
                }
            }
            return this;
        }

        public ApiRequest buildPost() {
            method = "post";
            return new ApiRequest(url, method, params, extras);
        }
    }
}
