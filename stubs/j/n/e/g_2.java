// Stand-in for an obfuscated class of the Lynx SDK (j.n.e, not served by any registry): the image
// loader that delegates to the loader implementation class found at run time (the Fresco or Glide
// one, whichever the app ships), as app.cpu.LynxMiscUtils.getImageLoader builds it.
package j.n.e;

public class g_2 implements f_2 {
    /** The implementation class the loads go to. */
    public final Class<?> OooO00o;

    public g_2(Class<?> loaderClass) {
        this.OooO00o = loaderClass;
    }
}
