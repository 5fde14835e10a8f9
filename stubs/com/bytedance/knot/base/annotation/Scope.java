// Stand-in for the maker's Knot bytecode-hook runtime (com.bytedance.knot, not served by any
// registry): the set of classes whose call sites a hook covers.
package com.bytedance.knot.base.annotation;

public enum Scope {
    ALL
}
