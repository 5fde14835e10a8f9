// Stand-in for the dynamic template provider of the Lynx engine (lynx.loader here; not served by
// any registry): the engine asks it for the bytes of a template url and is told through the
// callback.
package lynx.loader;

public interface a {
    /** Told the template's bytes, or the error that kept them from being had. */
    interface a_2 {
        void OooO00o(byte[] template, Throwable error);
    }

    void OooO00o(String url, a_2 callback);
}
