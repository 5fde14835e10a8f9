/*
 * Composite cache key over a list of keys. It matches a Uri when any inner key matches, and its
 * equality and hashing follow the list, so order matters.
 */
package cache.core;

import android.net.Uri;

import java.util.List;

import app.util.CommonUtils;

public class MultiCacheKey implements CacheKey {
    public final List<CacheKey> keys;

    public MultiCacheKey(List<CacheKey> keys) {
        this.keys = keys;
    }

    @Override
    public boolean matchesUri(Uri uri) {
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).matchesUri(uri)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getUriString() {
        // Takes the first key's string, so an empty list throws IndexOutOfBoundsException.
        return keys.get(0).getUriString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MultiCacheKey) {
            MultiCacheKey multiCacheKey = (MultiCacheKey) o;
            // List equality compares element by element, so [a, b] does not equal [b, a].
            return keys.equals(multiCacheKey.keys);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return keys.hashCode();
    }

    @Override
    public String toString() {
        return CommonUtils.newBuilderWithText("MultiCacheKey:").append(keys.toString()).toString();
    }

}
