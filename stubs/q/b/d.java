// Stand-in for the maker's Cronet glue (obfuscated q.b.d of its network library, not served by
// any registry): the process-wide holder of the host's ICronetDepend.
package q.b;

import com.bytedance.frameworks.baselib.network.http.cronet.ICronetDepend;

public final class d {
    private static final d INSTANCE = new d();

    /**
     * The host's depend; null until the host injects one.
     */
    public volatile ICronetDepend OooO00o;

    public static d OooO00o() {
        return INSTANCE;
    }

    /**
     * Debug logging is on once the host has injected a depend to log through.
     */
    public boolean loggerDebug() {
        return OooO00o != null;
    }
}
