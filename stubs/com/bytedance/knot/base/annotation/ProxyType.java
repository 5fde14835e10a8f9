// Stand-in for the maker's Knot bytecode-hook runtime (com.bytedance.knot, not served by any
// registry): what kind of code a @Proxy hook replaces.
package com.bytedance.knot.base.annotation;

public enum ProxyType {
    METHOD_CALL
}
