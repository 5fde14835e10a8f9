/*
 * Contract for cache keys: value equality and hashing, matching against a Uri, and exposing a Uri
 * string.
 */
package cache.core;

import android.net.Uri;

public interface CacheKey {


    @Override
    boolean equals(Object other);

    @Override
    int hashCode();

    @Override
    String toString();

    /**
     * 是否包含当前地址
     */
    boolean matchesUri(Uri uri);

    String getUriString();
}
