/*
 * Exposes one shared CacheManager, created when Holder is first accessed.
 */
package apm.cache;

public class CacheManager {
    public static class Holder {
        public static final CacheManager INSTANCE = new CacheManager();
    }
}
