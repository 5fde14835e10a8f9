package install;

import android.util.Log;

/**
 * Debug switch and log of the device-id install storage.
 */
public final class RostrumAction {
    public static final String TAG = "DeviceStorage";

    /** When true, storage reads and writes are logged. */
    public static volatile boolean debug;

    private RostrumAction() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
