// Stand-in for the maker's ABR module SDK (com.bytedance.vcloud.abrmodule, not served by any
// registry): one decision of the module, the streams it picked in order.
package com.bytedance.vcloud.abrmodule;

import java.util.ArrayList;
import java.util.List;

public class ABRResult {
    /** The picked streams, best first. */
    public final List<Object> OooO00o = new ArrayList<>();

    /** The i-th picked stream. */
    public Object OooO00o(int i) {
        return OooO00o.get(i);
    }
}
