/*
 * Builds the extra HTTP request headers that carry the shared account token and reports token
 * problems as events. Everything is gated by the static enabled flag; when it is off both methods
 * return null. Token values come from TokenBeatManager.instance, read from its in-memory token
 * field in the main process and from its tokenProvider store otherwise. After the token headers
 * are chosen, every registered CookieProvider can add or override headers for the same URL.
 */
package account.token;

import android.text.TextUtils;

import account.api.job.ShareUtilsKt;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

public class TokenHeaderUtil {
    /**
     * Volatile so a switch made on one thread is seen by request threads without locking.
     */
    public static volatile boolean enabled = false;

    public static Set<String> accountShareDomains = Collections.synchronizedSet(new HashSet());

    /**
     * Iterated without a lock in buildRequestHeaders, so registrations should finish before
     * requests start.
     */
    public static List<CookieProvider> headerProviders = new ArrayList();

    /**
     * Returns null when disabled, otherwise the merged header map; for a host the manager does not
     * allow, the map holds only provider headers.
     */
    public static Map<String, String> buildRequestHeaders(String url) {
        HashMap<String, String> hashMap = null;
        if (!enabled) {
            return null;
        }
        TokenBeatManager tokenBeatManager = TokenBeatManager.instance;
        tokenBeatManager.getClass();
        if (!(tokenBeatManager == null || !tokenBeatManager.isHostAllowed(url))) {
            TokenBeatManager allowedManager = TokenBeatManager.instance;
            allowedManager.getClass();
            if (url != null) {
                Objects.requireNonNull(allowedManager.config);
            }
            hashMap = new HashMap<>();
            // In the main process the in-memory token is used and version flags are updated:
            // passport URLs set versionParamAdded only; other URLs always set versionParamSet and
            // also set versionParamAdded when the user is logged out.
            if (TokenBeatManager.mainProcess) {
                if (!TextUtils.isEmpty(TokenBeatManager.instance.token)) {
                    TokenBeatManager tokenManager = TokenBeatManager.instance;
                    hashMap.put("X-Tt-Token", TokenBeatManager.mainProcess ? tokenManager.token : tokenManager.tokenProvider.getString("X-Tt-Token", ""));
                }
                if (url.contains("passport")) {
                    tokenBeatManager.versionParamAdded = true;
                } else {
                    if (!tokenBeatManager.accountApi.isLogin()) {
                        tokenBeatManager.versionParamAdded = true;
                    }
                    tokenBeatManager.versionParamSet = true;
                }
            } else {
                TokenBeatManager currentManager = TokenBeatManager.instance;
                // Other processes read the token from tokenProvider, where an absent value returns
                // "", so no header is added.
                String storedToken = currentManager != null ? currentManager.tokenProvider.getString("X-Tt-Token", "") : "";
                if (!TextUtils.isEmpty(storedToken)) {
                    hashMap.put("X-Tt-Token", storedToken);
                }
            }
            TokenBeatManager.instance.getClass();
            hashMap.put("sdk-version", "2");
            // Sent as the decimal text "30390".
            hashMap.put("passport-sdk-version", String.valueOf(30390));
            TokenBeatManager lostCheckManager = TokenBeatManager.instance;
            lostCheckManager.getClass();
            boolean tokenLost = false;
            // Report a missing token only once per manager
            if (TokenBeatManager.mainProcess && !lostCheckManager.started && lostCheckManager.hasToken && ("change.token".equals(lostCheckManager.token) || TextUtils.isEmpty(lostCheckManager.token))) {
                tokenLost = true;
                lostCheckManager.started = true;
            }
            if (tokenLost) {
                HashSet<String> loggedHosts = ErrorLogger.loggedHosts;
                try {
                    JSONObject event = new JSONObject();
                    // Only the URL path, not the full URL, goes into the event.
                    event.put("urlpath", ErrorLogger.getUrlPath(url));
                    ShareUtilsKt.reportResultEvent("x_tt_token_lost", event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Reached when the manager rejects the URL's host; no token header is added in this
            // branch.
            Set<String> shareDomains = tokenBeatManager.config.cookieHosts;
            HashSet<String> loggedHosts = ErrorLogger.loggedHosts;
            try {
                JSONObject hostEvent = new JSONObject();
                String host = new URI(url).getHost();
                boolean firstReport;
                // add returns true only the first time a host is seen, so each host is reported at
                // most once per process; the lock keeps two threads from both reporting it.
                synchronized (ErrorLogger.loggedHosts) {
                    firstReport = ErrorLogger.loggedHosts.add(host);
                }
                if (firstReport) {
                    hostEvent.put("host", host);
                    hostEvent.put("tt_account_share_token_domains", shareDomains.toString());
                    ShareUtilsKt.reportResultEvent("tt_account_request_without_x_tt_token", hostEvent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<CookieProvider> providers = headerProviders;
        if (providers != null) {
            if (hashMap == null) {
                hashMap = new HashMap<>();
            }
            for (CookieProvider cookieProvider : providers) {
                if (cookieProvider != null) {
                    Map<String, String> headers = cookieProvider.getHeaders(url);
                    if (headers != null) {
                        // putAll runs in list order, so a provider's header replaces any earlier
                        // value with the same name, including X-Tt-Token.
                        hashMap.putAll(headers);
                    }
                }
            }
        }
        return hashMap;
    }

    /**
     * Uses the same process-dependent source as the header code; in a non-main process an unset
     * token returns "" rather than null.
     */
    public static String getShareToken() {
        if (!enabled) {
            return null;
        }
        TokenBeatManager tokenBeatManager = TokenBeatManager.instance;
        return TokenBeatManager.mainProcess ? tokenBeatManager.token : tokenBeatManager.tokenProvider.getString("X-Tt-Token", "");
    }
}
