/*
 * Marker interface with no methods, for the items passed to cache event callbacks.
 */
package cache.core;

public interface CacheItem {
}
