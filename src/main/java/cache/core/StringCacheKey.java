/*
 * Cache key built on one non-null string. Its equality, hashing and toString all come from that
 * string.
 */
package cache.core;

import android.net.Uri;

import java.util.Objects;

public class StringCacheKey implements CacheKey {
    public final String key;

    public StringCacheKey(String key) {
        // Rejecting null here means equals, hashCode and matchesUri never dereference a null key.
        Objects.requireNonNull(key);
        this.key = key;
    }

    @Override
    public boolean matchesUri(Uri uri) {
        // Substring test: the key "cdn/img/42.png" matches a Uri whose string is "img/42.png", but
        // not the reverse.
        return key.contains(uri.toString());
    }

    @Override
    public String getUriString() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof StringCacheKey) {
            StringCacheKey stringCacheKey = (StringCacheKey) o;
            return key.equals(stringCacheKey.key);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
