// Stand-in for an external resource request of the Lynx engine (j.n.h.e0 here, the engine's shrunk
// names; not served by any registry): the url of the resource and what the caller attached.
package j.n.h.e0;

public class h_2<T> {
    public final String OooO00o;
    public final T OooO0O0;

    public h_2(String url, T param) {
        this.OooO00o = url;
        this.OooO0O0 = param;
    }
}
