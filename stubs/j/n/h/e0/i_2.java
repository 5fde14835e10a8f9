// Stand-in for an external resource response of the Lynx engine (j.n.h.e0 here, the engine's
// shrunk names; not served by any registry): the data loaded and its status (0 is success).
package j.n.h.e0;

public class i_2<T> {
    public final T OooO00o;
    public int OooO0O0;

    public i_2(T data) {
        this.OooO00o = data;
    }
}
