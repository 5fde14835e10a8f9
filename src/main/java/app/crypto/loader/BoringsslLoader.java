/*
 * Loads two native libraries, ttcrypto then ttboringssl, at most once each per process. A shared
 * lock serializes callers, and volatile flags record which loads succeeded. A failed
 * System.loadLibrary gets one retry through StaticHelper; an Error that escapes the retry leaves
 * that flag false, so a later call tries again.
 */
package app.crypto.loader;

import com.bytedance.android.sodecompress.StaticHelper;
import com.bytedance.knot.base.Context;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BoringsslLoader {
    public static volatile boolean boringsslLoaded = false;
    public static volatile boolean ttcryptoLoaded = false;
    /**
     * Held for the whole load, so two threads cannot load the same library at the same time.
     */
    public static Lock loadLock = new ReentrantLock();

    public static boolean loadNativeLibs() {
        try {
            loadLock.lock();
            if (!ttcryptoLoaded) {
                Context.createInstance(null, null, "com/bytedance/boringssl/so/BoringsslLoaderWrapper", "loadBoringssl",
                        "");
                try {
                    System.loadLibrary("ttcrypto");
                } catch (UnsatisfiedLinkError ule) {
                    StaticHelper.retryLoadLibrary("ttcrypto", ule);
                }
                ttcryptoLoaded = true;
            }
            if (!boringsslLoaded) {
                Context.createInstance(null, null, "com/bytedance/boringssl/so/BoringsslLoaderWrapper", "loadBoringssl",
                        "");
                try {
                    System.loadLibrary("ttboringssl");
                } catch (UnsatisfiedLinkError ule) {
                    StaticHelper.retryLoadLibrary("ttboringssl", ule);
                }
                boringsslLoaded = true;
            }
        } catch (Error er) {
        } finally {
            loadLock.unlock();
        }

        // True only when both flags are set; an Error while loading ttcrypto also skips the
        // ttboringssl attempt in the same call.
        return boringsslLoaded && ttcryptoLoaded;
    }
}
