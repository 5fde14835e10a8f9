/*
 * Holds a single mutable static string, shared through the class itself.
 */
package j.g.cache;

public class CacheConfig {
    public static String value;
}
