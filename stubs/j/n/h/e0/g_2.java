// Stand-in for the external resource provider of the Lynx engine (j.n.h.e0 here, the engine's
// shrunk names; not served by any registry): loads what a request names and tells the callback.
package j.n.h.e0;

public abstract class g_2<P, R> {
    public abstract void OooO00o(h_2<P> request, f_2<R> callback);
}
