/*
 * Turns a JSON string into key/value params and matches URIs against regex rules. parseParams with
 * type 0 reads only the members of the bdwk_create object. Type 1 reads every top-level member
 * except bdwk_create, so the two calls split one config into separate lists. AddressMatcher
 * returns the value of the first rule that has a match starting at index 0 of the URI string.
 */
package ext.core.address;

import android.net.Uri;

import app.cpu.LynxMiscUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AddressParams {
    public Map<String, Param> params = new HashMap<>();
    /**
     * A null string or a type other than 0 or 1 yields an empty list, and invalid JSON yields
     * whatever was collected before the error. Values come from optString, so numbers and nested
     * objects become strings. Example: for {"bdwk_create":{"a":"1"},"b":"2"}, type 0 gives a=1 and
     * type 1 gives b=2.
     */
    public static List<Param> parseParams(int type,String urlParam) {
        List<Param> params = new ArrayList<>();
        if (urlParam == null) {
            return params;
        }
        try {
            JSONObject json = new JSONObject(urlParam);
            if (type == 0) {
                JSONObject jsonObject =  json.optJSONObject("bdwk_create");
                if (jsonObject != null) {
                    Iterator<String> iterator =  jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = jsonObject.optString(key);
                        params.add(new Param(key, value));
                    }
                }
            } else if (type == 1) {
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (key.equals("bdwk_create")) {
                        continue;
                    }
                    String value = json.optString(key);
                    params.add(new Param(key, value));
                }
            }
        } catch (Exception e) {
            LynxMiscUtils.ensureWebxPrefix("AddressParam");
        }
        return params;
    }


    public static class Param {
        public Param(String k, String v) {
            key = k;
            value = v;
        }
        public String key;
        public String value;
    }

    /**
     * params stays null until the first match call, which creates an empty list and returns null.
     * Reads after that go through the volatile field without locking.
     */
    public static class AddressMatcher {

        public volatile List<Rule> params;

        /**
         * regex is compiled into compiled on first use and reused afterwards; value is what match
         * returns on a hit.
         */
        public static class Rule {
            public String regex;
            public String value;
            public Pattern compiled;
        }
        
        public String match(Uri uri) {
            if (params == null) {
                synchronized (this) {
                    if (params == null) {
                        params = new ArrayList<>();
                        return null;
                    }
                }
            }
            Iterator<Rule> iterator = params.iterator();
            // a failing rule is skipped and matching goes on with the next one
            do {
                try {
                    while (iterator.hasNext()) {
                        Rule rule = iterator.next();
                        if (rule.compiled == null) {
                            rule.compiled = Pattern.compile(rule.regex);
                        }
                        Matcher matcher = rule.compiled.matcher(uri.toString());
                        // find walks every match, but only one beginning at index 0 returns. For
                        // rule a.c, the URI abc returns the value, while in xabc the match at
                        // index 1 is passed over.
                        while (matcher.find()) {
                            matcher.group();
                            matcher.start();
                            LynxMiscUtils.ensureWebxPrefix("AddressParam");
                            if (matcher.start() == 0) {
                                return rule.value;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.toString();
                    LynxMiscUtils.ensureWebxPrefix("AddressParam");
                }
            } while (iterator.hasNext());
            return null;
        }
    }
}
