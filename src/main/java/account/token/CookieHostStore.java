/*
 * Holds the set of cookie domains used for token sharing, seeded from the registrable part of the
 * token-beat host and persisted to a private SharedPreferences file. The constructor reads the
 * beat host from BDAccountNetApi and reduces it to a domain such as "example.com". saveCookieHosts
 * writes the current set under one key. The set is a CopyOnWriteArraySet, so callers on other
 * threads can read or add hosts while it is iterated or saved.
 */
package account.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.BDAccountNetApi;

import account.sdk.AccountSdkHolder;
import app.timing.ErrorLogger;

import java.net.URI;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CookieHostStore {

    /**
     * Starts with at most one entry, the domain derived in the constructor; it stays empty when
     * derivation fails.
     */
    public Set<String> cookieHosts = new CopyOnWriteArraySet();
    public boolean hostsDirty = false;
    public long syncIntervalMs = 600000;
    public String tokenBeatHost;

    public CookieHostStore() {
        String beatHost = BDAccountNetApi.getTokenBeatHost();
        this.tokenBeatHost = beatHost;
        String hostName = "";
        String domain = null;
        try {
            URI uri = new URI(beatHost);
            hostName = uri.getHost().toLowerCase();
            // Takes the label just before a listed suffix, which must end the host or be followed
            // by a dot. For example, "api.example.com" yields "example.com".
            Matcher matcher = Pattern.compile("[^\\.]+(\\.com|\\.net|\\.org|\\.cc|\\.me|\\.tel|\\.mobi|\\.asia|\\.biz|\\.info|\\.name|\\.tv|\\.app|\\.edu)(?![^\\.])").matcher(hostName);
            if (matcher.find()) {
                domain = matcher.group();
            } else {
                // Fall back to the last two labels of the host
                String[] split = TextUtils.isEmpty(hostName) ? null : hostName.split("\\.");
                // A single-label host gives a one-element array and no domain, for example
                // "a.b.co" gives "b.co" but "localhost" gives nothing.
                if (split != null && split.length > 1) {
                    domain = split[split.length - 2] + "." + split[split.length - 1];
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        if (domain != null) {
            this.cookieHosts.add(domain);
        }
    }

    public static SharedPreferences getHostPreferences() {
        Context applicationContext = AccountSdkHolder.getContext().getApplicationContext();
        if (applicationContext != null) {
            return applicationContext.getSharedPreferences("com_ss_android_token_sp_host", Context.MODE_PRIVATE);
        }
        return null;
    }

    public void saveCookieHosts() {
        SharedPreferences.Editor edit;
        SharedPreferences hostPreferences = getHostPreferences();
        if (hostPreferences != null) {
            // CopyOnWriteArraySet accepts null, so a null entry is dropped before the set is
            // stored.
            this.cookieHosts.remove(null);
            // An empty set is not written, so the previously stored list is left in place rather
            // than cleared; apply() commits asynchronously.
            if (!this.cookieHosts.isEmpty()) {
                edit = hostPreferences.edit();
                edit.putStringSet("share_cookie_host_list", this.cookieHosts).apply();
            }
        }
    }
}
