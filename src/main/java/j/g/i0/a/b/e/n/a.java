package j.g.i0.a.b.e.n;

/**
 * The app and device facts the settings client sends with each settings request. Fields stay at
 * their defaults (0 or null) until the app fills them.
 */
public class a {
    /** App id (aid). */
    public int OooO00o;
    /** Release channel. */
    public String OooO0O0;
    /** Device brand (Build.BRAND). */
    public String OooO0OO;
    /** Server device id; 0 until the device is registered. */
    public long OooO0Oo;
    /** Platform name, "android". */
    public String OooO0o0;
    /** Device model (Build.MODEL). */
    public String OooO0o;
    /** OS API level (Build.VERSION.SDK_INT). */
    public int OooO0oO;
    /** OS version name (Build.VERSION.RELEASE). */
    public String OooO0oo;
    /** Update version code of the app. */
    public int OooO;
    /** Version code of the app. */
    public int OooOO0;
    /** Install id; 0 until the device is registered. */
    public long OooOO0O;
}
