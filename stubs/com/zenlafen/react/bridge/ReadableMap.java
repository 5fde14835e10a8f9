// Stand-in for the read side of a JS object passed through the Lynx engine's JS bridge
// (com.zenlafen.react.bridge here; not served by any registry).
package com.zenlafen.react.bridge;

public interface ReadableMap {
    /** The nested object under name, or null when there is none or it is not an object. */
    ReadableMap getMap(String name);

    /** The entries as a new map; nested objects stay ReadableMaps. */
    java.util.HashMap<String, Object> toHashMap();
}
