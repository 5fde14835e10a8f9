package app.player;

/**
 * Process-wide state of the native decoder library load: whether a load succeeded, and the error
 * text of the last failed attempt. Guarded by the class lock of NativeLoader.
 */
public final class NativeLoader {
    public static volatile boolean loaded;
    public static volatile String loadError;

    private NativeLoader() {
    }
}
