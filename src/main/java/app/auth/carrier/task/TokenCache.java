/*
 * Short-lived cache of a token, its expiry timestamp in ms and a security phone. An empty or null
 * token always reads as expired.
 */
package app.auth.carrier.task;

import android.text.TextUtils;

/**
 * 短临时效的缓存
 */
public class TokenCache {

    public String token;
    public String securityPhone;

    /**
     * 过期时间戳ms
     */
    public long expireAt;

    public boolean isExpired() {
        if (TextUtils.isEmpty(token)) return true;
        return System.currentTimeMillis() > expireAt;
    }

    public interface Clearable {
        void clear();
    }
}
