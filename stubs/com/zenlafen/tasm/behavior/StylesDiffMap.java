// Stand-in for the changed style properties that the Lynx engine (com.zenlafen.tasm here; not
// served by any registry) hands to a UI's property setter.
package com.zenlafen.tasm.behavior;

import com.zenlafen.react.bridge.ReadableMap;

public class StylesDiffMap {
    /** The changed properties by name. */
    public final ReadableMap backingMap;

    public StylesDiffMap(ReadableMap backingMap) {
        this.backingMap = backingMap;
    }
}
