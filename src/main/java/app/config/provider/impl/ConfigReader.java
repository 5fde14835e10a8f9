/*
 * Abstracts a key-to-string lookup over a configuration source.
 */
package app.config.provider.impl;

public interface ConfigReader {
    /**
     * Returns the second argument when the key has no value.
     */
    String getStringOrDefault(String key, String str);
}
