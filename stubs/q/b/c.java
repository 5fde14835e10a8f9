// Stand-in for the maker's Cronet glue (obfuscated q.b.c of its network library, not served by
// any registry): the process-wide holder of the host's app provider (an object implementing
// ICronetAppProvider).
package q.b;

public final class c {
    private static final c INSTANCE = new c();

    /**
     * The host's app provider; null until the host injects one.
     */
    public volatile Object OooO00o;

    public static c OooO0O0() {
        return INSTANCE;
    }
}
