package app.library;

/**
 * Takes over native library loading when installed as {@link #bridgeCallback}: LibraryLoader then
 * hands each load to it instead of calling System.loadLibrary itself.
 */
public abstract class LoadCompleteCallback {
    /**
     * The installed loader, or null to let LibraryLoader load through the system.
     */
    public static volatile LoadCompleteCallback bridgeCallback;

    /**
     * Loads libName; retry tells whether this is a second attempt after a failed load.
     */
    public abstract void notifyLoad(String libName, boolean retry);
}
