package app.sdk.monitor.common.loader;

import android.content.Context;

import app.library.LibraryLoader;

/**
 * Loads the monitor SDK's native libraries through the app's library loader.
 */
public final class LoadCompleteCallback {
    private LoadCompleteCallback() {
    }

    /**
     * True once the library is loaded; a load that fails yields false, so the caller can retry.
     */
    public static boolean loadLibrary(Context context, String libName) {
        try {
            LibraryLoader.loadLibrary(libName, context);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
