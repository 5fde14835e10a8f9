// Stand-in for the value types of the Lynx engine's JS bridge (com.zenlafen.react.bridge here; not
// served by any registry): the kind of a value read from a page's map or array.
package com.zenlafen.react.bridge;

public enum ReadableType {
    Null,
    Boolean,
    Int,
    Number,
    String,
    Map,
    Array
}
