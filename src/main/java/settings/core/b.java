package settings.core;

/**
 * The settings client's lazy configuration: the part that is read only when a settings request is
 * about to be made, built from {@link b_2}.
 */
public class b {

    /** The builder this config was made from; its fields are the configuration. */
    public final b_2 OooO00o;

    public b(b_2 builder) {
        this.OooO00o = builder;
    }

    public static class b_2 {
        /** The app's update version code, as sent with settings requests (e.g. "13000"). */
        public String OooO00o;
    }
}
