// Stand-in for the Java-side JS object of the Lynx engine's JS bridge (com.zenlafen.react.bridge
// here; not served by any registry): an insertion-ordered map of the values a page can receive.
package com.zenlafen.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class JavaOnlyMap implements ReadableMap {

    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public ReadableMap getMap(String name) {
        Object value = values.get(name);
        return value instanceof ReadableMap ? (ReadableMap) value : null;
    }

    /** The entries as a new map; nested maps and arrays are kept as they were put. */
    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }

    public void putNull(String key) {
        values.put(key, null);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putMap(String key, JavaOnlyMap value) {
        values.put(key, value);
    }

    public void putArray(String key, JavaOnlyArray value) {
        values.put(key, value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JavaOnlyMap && values.equals(((JavaOnlyMap) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
