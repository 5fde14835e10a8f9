// Stand-in for the JS callback type of the Lynx engine's JS bridge (com.zenlafen.react.bridge here;
// not served by any registry): a page's callback handed to a native module method. The engine
// delivers the arguments to the page; no page runs here, so an invocation goes nowhere.
package com.zenlafen.react.bridge;

public interface Callback {
    /** Calls the page back with args (strings, numbers, booleans, JavaOnlyMap, JavaOnlyArray). */
    void invoke(Object... args);
}
