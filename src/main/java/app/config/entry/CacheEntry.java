/*
 * Plain record of a timestamp, a level and a hit count for one cache entry.
 */
package app.config.entry;

public class CacheEntry {
    public long timestamp;
    public int level;
    public int hits;
}
