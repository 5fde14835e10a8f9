package app.env.probe;

/**
 * Single entry point into the device-probe engine: every request names an operation code, a
 * flag word, the engine handle it runs against, a string argument and an extra argument.
 * <p>
 * The engine itself (native, shipped by the security SDK) is not part of this build. Without it,
 * {@link #OP_RESOLVE_STRING} hands back the stored text as given (nothing is decoded), and the
 * signing operations produce no headers, so requests go out with their own headers only.
 */
public final class ConfigStringResolver {
    /** Returns the text stored for the given argument. */
    public static final int OP_RESOLVE_STRING = 16777217;
    /** Signs a request URL with its header pairs; yields String[] of extra key/value pairs. */
    public static final int OP_SIGN_URL = 50331649;
    /** Signs a request whose URL travels among the header pairs; yields String[] as above. */
    public static final int OP_SIGN_HEADERS = 100663297;

    private ConfigStringResolver() {
    }

    public static Object invoke(int op, int flags, long handle, String str, Object extra) {
        switch (op) {
            case OP_RESOLVE_STRING:
                return str == null ? "" : str;
            case OP_SIGN_URL:
            case OP_SIGN_HEADERS:
                // No engine loaded: nothing to add.
                return null;
            default:
                throw new IllegalArgumentException("unknown probe operation " + op);
        }
    }
}
