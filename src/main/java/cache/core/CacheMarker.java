/*
 * Marker interface that declares nothing for implementers to provide.
 */
package cache.core;

public interface CacheMarker {
}
