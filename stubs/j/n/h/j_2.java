// Stand-in for the view group of the Lynx engine (j.n.h here, the engine's shrunk names; not
// served by any registry): views of one group share a name, an id and the scripts preloaded for
// them; the last flag turns the canvas on for the group.
package j.n.h;

import java.util.concurrent.atomic.AtomicInteger;

public class j_2 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public final String name;
    public final String id;
    public final String[] preloadScripts;
    public final boolean OooO0Oo;
    public final boolean enableCanvas;

    public j_2(String name, String id, String[] preloadScripts, boolean flag, boolean enableCanvas) {
        this.name = name;
        this.id = id;
        this.preloadScripts = preloadScripts;
        this.OooO0Oo = flag;
        this.enableCanvas = enableCanvas;
    }

    /** A new group id, different on each call. */
    public static String OooO00o() {
        return String.valueOf(NEXT_ID.incrementAndGet());
    }
}
