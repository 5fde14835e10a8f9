// Stand-in for the error of the Lynx engine (j.n.h here, the engine's shrunk names; not served by
// any registry): an error code and its message, as a Lynx view tells its clients.
package j.n.h;

public class h_2 {
    public final int OooO00o;
    private final String msg;

    public h_2(int code, String msg) {
        this.OooO00o = code;
        this.msg = msg;
    }

    /** The message. */
    public String OooO00o() {
        return msg;
    }
}
