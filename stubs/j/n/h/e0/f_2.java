// Stand-in for the external resource callback of the Lynx engine (j.n.h.e0 here, the engine's
// shrunk names; not served by any registry): told the response of a request.
package j.n.h.e0;

public interface f_2<T> {
    void OooO00o(i_2<T> response);
}
