/*
 * Rewrites outgoing request URLs so they reach a BOE environment, driven by static volatile
 * settings shared by every caller. On the first call while BOE is still off, rewriteUrl reads an
 * asset JSON config and checks for a flag file in the app's files directory, then marks the config
 * as loaded. When BOE is on and a BOE host or domain suffix is set, a URL is returned as is if it
 * lacks a scheme, host or path, matches a bypass rule, or carries a "bypass-boe: 1" header.
 * Otherwise the scheme may be downgraded to http or ws, and unless the host is an IP address or
 * localhost, the BOE host or suffix is inserted into the host.
 */
package app.net.boe;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import app.net.model.Header2;
import app.sdk.net.client.core.http.util.UrlHelper;
import app.hybrid.monitor.util.CommonUtils;
import org.json.JSONObject;

public class BoeUrlRewriter {

    // 需要走BOE
    public static volatile String boeHost;// boe主机地址
    /**
     * Used only when boeHost does not take over. It is added to the label just before the last two
     * host labels, or to the first label of a two-label host.
     */
    public static volatile String boeDomainSuffix;// boe域名后缀
    /**
     * May be set from the config or the flag file on the first call. If it is already true before
     * that call, the config is never read.
     */
    public static volatile boolean boeEnabled = false;// 用于控制是否走Boe
    /**
     * When true, https and wss become http and ws, and a non-empty boeHost is appended to the host
     * instead of boeDomainSuffix being used.
     */
    public static volatile boolean schemeDowngrade = false;// 用于控制是否使用http/ws
    // 建议绕过BOE
    public static volatile List<String> bypassHosts = new ArrayList<>();
    /**
     * Entries here are checked against the URL path, and entries in bypassHosts against the host.
     */
    public static volatile List<String> bypassPaths = new ArrayList<>();
    // 用于控制TTNet是否已经读取"melveren_config.json"
    public static volatile boolean configLoaded = false;
    /**
     * Each pattern must match the whole host+path string, for example "api.example.com/v1/feed",
     * not just part of it.
     */
    public static volatile List<Pattern> bypassPatterns = new ArrayList<>();

    // 重写url
    public static String rewriteUrl(final Context context, String urlString, final List<Header2> headers) {
        // 只读取一次"melveren_config.json"中"boe_proxy_enabled"的值,并检查boe_flag文件是否存在
        // 如果boeHost空并且boeDomainSuffix也为空，直接返回原url
        if (!configLoaded && !boeEnabled) {
            // readAsset returns "" on any failure, so a missing asset simply skips parsing.
            String configFileContent = readAsset(context, "melveren_config.json");
            if (!TextUtils.isEmpty(configFileContent)) {
                try {
                    JSONObject json = new JSONObject(configFileContent);
                    // A missing "boe_proxy_enabled" key turns BOE off, while missing host or
                    // downgrade keys keep the values the fields already had.
                    boeEnabled = json.optBoolean("boe_proxy_enabled", false);
                    boeHost = json.optString("boe_host", boeHost);
                    schemeDowngrade = json.optBoolean("boe_scheme_downgrade", schemeDowngrade);
                } catch (Throwable throwable) {
                    // ignored
                }
            }
            // The flag file can switch BOE on even when the config says false or is absent.
            boeEnabled = boeEnabled || hasBoeFlagFile(context);
            // This is set even when parsing failed, so later calls never retry the asset read.
            configLoaded = true;
        }

        // If both boeHost and boeDomainSuffix are empty, nothing is rewritten and the URL falls
        // through to the final return.
        if (boeEnabled && (!TextUtils.isEmpty(boeHost) || !TextUtils.isEmpty(boeDomainSuffix))) {
            // 解析url
            Uri uri = Uri.parse(urlString);
            // 如果url的scheme、host、path中有任意一个为空，直接返回原url
            if (CommonUtils.isEmptyString(uri.getScheme()) || CommonUtils.isEmptyString(uri.getHost()) || CommonUtils.isEmptyString(uri.getPath())) {
                return urlString;
            }
            // 获取host与path
            String hostName = uri.getHost();
            String urlPath = uri.getPath();

            // 遍历需要绕过的host与path数组，根据正则表达式检查是否有需要绕过的请求
            boolean shouldBypass = false;
            // The checks run in order: host list, then path list, then host+path patterns. The
            // first match stops the search.
            if (!bypassHosts.isEmpty() || !bypassPaths.isEmpty() || !bypassPatterns.isEmpty()) {
                for (String regex : bypassHosts) {
                    if (UrlHelper.matches(hostName, regex)) {
                        shouldBypass = true;
                        break;
                    }
                }
                if (!shouldBypass) {
                    for (String regex : bypassPaths) {
                        if (UrlHelper.matches(urlPath, regex)) {
                            shouldBypass = true;
                            break;
                        }
                    }
                }
                if (!shouldBypass) {
                    // Host "api.example.com" and path "/v1/feed" give "api.example.com/v1/feed".
                    String urlHostPath = hostName + urlPath;
                    for (Pattern pattern : bypassPatterns) {
                        if (pattern.matcher(urlHostPath).matches()) {
                            shouldBypass = true;
                            break;
                        }
                    }
                }
            }
            if (shouldBypass) {
                return urlString;
            }

            // 如果有header为"bypass-boe: 1"显示指定绕过，直接返回原url
            // 根据请求头是否存在判断是否绕过
            for (Header2 header : headers) {
                // headers must not be null, since it is iterated directly. The name and value
                // comparisons below are case-sensitive, so "Bypass-Boe: 1" does not bypass.
                if (CommonUtils.isEmptyString(header.name) || CommonUtils.isEmptyString(header.value)) {
                    continue;
                }
                if (header.name.equals("bypass-boe") && header.value.equals("1")) {
                    return urlString;
                }
            }

            /** **** 如果没有被黑名单拦截,则检查scheme与host *****/

            String scheme = uri.getScheme();
            String targetScheme = null;
            // 是否需要替换scheme
            if (schemeDowngrade) {
                // Any other scheme, such as http or ws, leaves targetScheme null and the URL's
                // scheme untouched.
                if (scheme.equals("https")) {
                    targetScheme = "http";
                } else if (scheme.equals("wss")) {
                    targetScheme = "ws";
                }
                if (!CommonUtils.isEmptyString(targetScheme)) {
                    urlString = urlString.replaceFirst(scheme, targetScheme);
                }
            }

            // 如果是ipv4/ipv6/localhost的就直接返回原url
            if (HostPatterns.ipv4Pattern.matcher(uri.getHost()).matches() || HostPatterns.ipv6Pattern.matcher(uri.getHost()).matches() || HostPatterns.localhostPattern.matcher(uri.getHost()).matches()) {
                return urlString;
            }

            // 是否需要替换host
            if (schemeDowngrade && !TextUtils.isEmpty(boeHost)) {
                String host = uri.getHost();
                if (!host.contains(boeHost)) {
                    urlString = urlString.replaceFirst(host, host + boeHost);
                }
                return urlString;
            }

            String host = uri.getHost();
            if (!TextUtils.isEmpty(boeDomainSuffix)) {
                String[] split = host.split("\\.");
                // A single-label host such as "intranet" is left unchanged.
                if (split.length < 2) {
                    //just ignore
                } else if (split.length == 2) {
                    // With suffix "-s", "example.com" becomes "example-s.com". The replacement
                    // starts at the host's offset in the URL, which falls back to 0 when the host
                    // text is not found, so text in the scheme is skipped.
                    String hostPrefix = split[0];
                    int hostPrefixEndIndex = Math.max(urlString.indexOf(host), 0);
                    if (!hostPrefix.contains(boeDomainSuffix)) {
                        String boePrefix = hostPrefix + boeDomainSuffix;
                        urlString = urlString.substring(0, hostPrefixEndIndex) + urlString.substring(hostPrefixEndIndex).replaceFirst(hostPrefix, boePrefix);
                    }
                } else {
                    // With three or more labels, the label third from the end gets the suffix:
                    // "a.b.example.com" becomes "a.b-s.example.com" and "api.example.com" becomes
                    // "api-s.example.com".
                    String hostPrefix = split[split.length - 3];
                    int hostPrefixEndIndex = 0;
                    // Moves to the (split.length - 3)th dot, which is index 1 for
                    // "a.b.example.com". The search then begins after the leading labels and
                    // cannot hit an earlier label with the same text.
                    for (int index = 0; index < split.length - 3; index++) {
                        if (index == 0) {
                            hostPrefixEndIndex = 0;
                        } else {
                            hostPrefixEndIndex++;
                        }
                        hostPrefixEndIndex = host.indexOf(".", hostPrefixEndIndex);
                        // If a dot is not found, the search falls back to starting at the host
                        // itself.
                        if (hostPrefixEndIndex == -1) {
                            hostPrefixEndIndex = 0;
                            break;
                        }
                    }
                    hostPrefixEndIndex += Math.max(urlString.indexOf(host), 0);
                    // The contains check keeps a label that already has the suffix from getting it
                    // a second time.
                    if (!hostPrefix.contains(boeDomainSuffix)) {
                        String boePrefix = hostPrefix + boeDomainSuffix;
                        urlString = urlString.substring(0, hostPrefixEndIndex) + urlString.substring(hostPrefixEndIndex).replaceFirst(hostPrefix, boePrefix);
                    }
                }
            }
            return urlString;
        }
        return urlString;
    }

    /**
     * Reports whether "melveren_boe.flag" exists in the app's internal files directory. Any error
     * counts as the file being absent.
     */
    public static boolean hasBoeFlagFile(Context context) {
        String parentPath = context.getFilesDir().getAbsolutePath();
        if (!TextUtils.isEmpty(parentPath)) {
            try {
                File boeFlag = new File(parentPath + "/melveren_boe.flag");
                if (boeFlag.exists()) {
                    return true;
                }
            } catch (Throwable throwable) {
                return false;
            }
        }
        return false;
    }

    /**
     * Reads available() bytes in a single read call and decodes them as UTF-8. Any error leaves
     * the result as "", which rewriteUrl treats as no config.
     */
    public static String readAsset(Context context, String filename) {
        InputStream in = null;
        String result = "";

        try {
            in = context.getAssets().open(filename);
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            result = new String(buffer, "UTF-8");
        } catch (Throwable throwable) {
            // ignored
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
