/*
 * Builds a URL by appending form-encoded query parameters to a base URL. Each key keeps a list of
 * values in insertion order, so a repeated key is written once per value. build joins the
 * parameters with '&', then attaches them after the base with '&' if the base already has '?', or
 * with '?' otherwise. toString returns the same string as build.
 */
package app.net.boe;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.net.intercept.url.UrlHelper;

public class QueryBuilder {

    /**
     * Keys stay in first-insertion order, and later values for an existing key join its list.
     * addParam("a","1"), addParam("b","2"), addParam("a","3") builds "a=1&a=3&b=2".
     */
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    public String baseUrl;

    public QueryBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void addIntParam(String key, int value) {
        List<String> values = this.params.get(key);
        if (values == null) {
            values = new LinkedList<>();
        }
        values.add(String.valueOf(value));
        this.params.put(key, values);
    }

    public void addParam(String key, String value) {
        List<String> values = this.params.get(key);
        if (values == null) {
            values = new LinkedList<>();
        }
        // String.valueOf turns a null value into the text "null".
        values.add(String.valueOf(value));
        this.params.put(key, values);
    }

    public String build() {
        // With no parameters, the base is returned unchanged, even when it is null.
        if (params.isEmpty()) {
            return baseUrl;
        }

        Pattern pattern = UrlHelper.URL_PATTERN;
        // 拼接URL编码后的参数,值为空时只保留key
        StringBuilder queryBuilder = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            String encodedKey;
            try {
                // URLEncoder form-encodes, so a space becomes "+" and "&" becomes "%26".
                encodedKey = URLEncoder.encode(entry.getKey(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException(e);
            }
            List<String> values = entry.getValue();
            // A key whose value list is empty is left out entirely.
            if (values != null && values.size() > 0) {
                for (String value : values) {
                    String encodedValue;
                    if (value != null) {
                        try {
                            encodedValue = URLEncoder.encode(value, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            throw new IllegalArgumentException(e);
                        }
                    } else {
                        encodedValue = "";
                    }
                    if (queryBuilder.length() > 0) {
                        queryBuilder.append("&");
                    }
                    queryBuilder.append(encodedKey);
                    // An empty value writes the key alone: addParam("flag","") gives "flag".
                    if (!encodedValue.isEmpty()) {
                        queryBuilder.append("=");
                        queryBuilder.append(encodedValue);
                    }
                }
            }
        }
        String queryString = queryBuilder.toString();
        // A null or empty base yields only the query string, such as "a=1".
        if (baseUrl == null || baseUrl.length() == 0) {
            return queryString;
        }

        // A base of "/p?x=1" with a=2 becomes "/p?x=1&a=2".
        if (baseUrl.indexOf((int) '?') >= 0) {
            StringBuilder resultBuilder = new StringBuilder();
            resultBuilder.append(baseUrl);
            resultBuilder.append("&");
            resultBuilder.append(queryString);
            return resultBuilder.toString();
        }
        StringBuilder resultBuilder = new StringBuilder();
        resultBuilder.append(baseUrl);
        resultBuilder.append("?");
        resultBuilder.append(queryString);

        return resultBuilder.toString();
    }

    @Override
    public String toString() {
        return build();
    }
}
