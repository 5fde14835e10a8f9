/*
 * Traffic-control rule that drops or rewrites a matching URL. Parse reads the match groups,
 * replacement fields, a drop flag and a drop possibility, and marks the rule inert through noRules
 * when it has nothing to match or nothing to replace. Dispatch tries three exclusive modes in
 * order: drop, scheme/host/path replacement, and a single-regex replace over the whole URL.
 */
package app.dispatch;

import android.net.Uri;
import android.text.TextUtils;

import app.hybrid.monitor.util.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class TrafficControlRule extends ActionRule {
    @Override
    public boolean parseDetails(JSONObject detail, List<Boolean> passThrough, String defaultService, long defaultTime) {
        parseGroups(detail);
        serviceName = detail.optString("service_name");

        schemeReplace = detail.optString("scheme_replace");
        hostReplace = detail.optString("host_replace");
        pathReplace = detail.optString("path_replace");
        urlContain = detail.optString("url_contain");
        replacement = detail.optString("replace");
        drop = detail.optInt("drop") == 1;
        int value = detail.optInt("possibility", 100);
        // Values outside 0 to 100 are ignored, keeping the default of 100.
        if (value >= 0 && value <= 100) {
            possibility = value;
        }
        // hostGroup is not counted here, so a rule with only hosts is inert; a drop rule stays
        // live only with a path or URL group.
        if (equalGroup.isEmpty() && prefixGroup.isEmpty() && containGroup.isEmpty() && patternGroup.isEmpty() && urlGroup.isEmpty()) {
            noRules = true;
        }
        if (!drop) {
            if (schemeReplace.isEmpty() && hostReplace.isEmpty() && pathReplace.isEmpty() && replacement.isEmpty()) {
                noRules = true;
            }
        }

        passThrough.set(0, false);
        return true;
    }

    @Override
    public DispatchResult dispatch(String sourceURL, List<String> passThroughUrl) {
        // Slot 0 starts as the source URL, so every outcome below hands back the unchanged URL
        // unless a drop or rewrite replaces it.
        if (noRules) {
            passThroughUrl.set(0, sourceURL);
            return DispatchResult.DISPATCH_NONE;
        }
        passThroughUrl.set(0, sourceURL);
        Uri uri = Uri.parse(sourceURL);
        if (drop) {
            // 100 drops every matching URL without a draw and 0 never drops; values between
            // compare CommonUtils.randomInt(100) with the percentage. A drop empties slot 0.
            boolean shouldDrop = possibility >= 100 || (possibility > 0 && CommonUtils.randomInt(100) < possibility);
            if (shouldDrop && matches2(uri)) {
                passThroughUrl.set(0, "");
                return DispatchResult.DISPATCH_DROP;
            }
            return DispatchResult.DISPATCH_NONE;
        } else if (!hostReplace.isEmpty() || !schemeReplace.isEmpty() || !pathReplace.isEmpty()) {
            DispatchResult result = DispatchResult.DISPATCH_NONE;
            if (!matches2(uri)) {
                return result;
            }
            String url = sourceURL;
            // A scheme is swapped only for the same one or within its family, e.g. http to https
            // or ws to wss, never http to ws; this runs first, so host and path replacement act on
            // the updated string.
            if (uri.getScheme() != null) {
                String scheme = uri.getScheme();
                String replaceScheme = schemeReplace;
                boolean should = false;
                if (!TextUtils.isEmpty(replaceScheme)) {
                    if (scheme.equals(replaceScheme)) {
                        should = true;
                    } else if ((scheme.equals("http") || scheme.equals("https")) && (replaceScheme.equals("http") || replaceScheme.equals("https"))) {
                        should = true;
                    } else if ((scheme.equals("ws") || scheme.equals("wss")) && (replaceScheme.equals("ws") || replaceScheme.equals("wss"))) {
                        should = true;
                    }
                }

                if (should) {
                    url = url.replaceFirst(uri.getScheme(), schemeReplace);
                }
            }
            if (uri.getHost() != null && !TextUtils.isEmpty(hostReplace)) {
                url = url.replaceFirst(uri.getHost(), hostReplace);
            }
            if (uri.getPath() != null && !TextUtils.isEmpty(pathReplace)) {
                // The whole encoded path is replaced by pathReplace while the rest of the rebuilt
                // URI is kept; this mode reports DISPATCH_HIT even if no part changed.
                url = Uri.parse(url).buildUpon().encodedPath(pathReplace).build().toString();
            }
            passThroughUrl.set(0, url);
            return DispatchResult.DISPATCH_HIT;
        } else if (urlGroup.size() == 1) {
            DispatchResult result = DispatchResult.DISPATCH_NONE;
            if (!urlContain.isEmpty()) {
                String path = uri.getPath();
                if (path != null && !path.contains(urlContain)) {
                    return result;
                }
            }
            String replaceUrl = sourceURL;
            if (!TextUtils.isEmpty(replacement)) {
                replaceUrl = sourceURL.replaceAll(urlGroup.get(0), replacement);
            }
            if (replaceUrl.equals(sourceURL)) {
                return result;
            }
            result = DispatchResult.DISPATCH_HIT;
            passThroughUrl.set(0, replaceUrl);
            return result;
        } else {
            return DispatchResult.DISPATCH_NONE;
        }
    }

    @Override
    public int getDispatchType() {
        return -1;
    }

    public boolean drop;
    public int possibility = 100;
    public String schemeReplace;
    public String hostReplace;
    public String pathReplace;
    public String urlContain;
    public String replacement;
    public boolean noRules;
}
