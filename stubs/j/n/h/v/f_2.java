// Stand-in for an obfuscated interface of the Lynx SDK (j.n.h.v, not served by any registry): the
// resource interceptor a Lynx view may have, which loads images and redirects image urls for the
// host app.
package j.n.h.v;

import j.n.h.v.l_2;

public interface f_2 {
    /** Loads the image at url in the size given and answers callback with the image or the error. */
    void OooO00o(l_2 context, String requestKey, String url, float width, float height, Object transformer,
            a callback);

    /** The url to load instead of url, or null to keep it. */
    String OooO0O0(String url);

    /** Answer of an image load: the image, or the error. */
    interface a {
        void OooO00o(Object image, Throwable error);
    }
}
