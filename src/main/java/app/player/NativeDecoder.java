package app.player;

import app.util.CommonUtils;
import com.ss.ttm.ttvideodecode.Native;

/**
 * Bridge to the native decoding library.
 * <p>
 * If the library is not loaded, every method throws an {@link Exception}
 * carrying {@link #loadError}; errors from the native call are wrapped the same way.
 */
public class NativeDecoder {

    // ── static state ─────────────────────────────────────────────────────────

    /** {@code true} once the native library has loaded. */
    public static volatile boolean loaded = false;

    /** Description of the load failure, reported when the library is not loaded. */
    public static volatile String loadError = "";

    // ── public API ───────────────────────────────────────────────────────────

    public static int getDecodedKey() throws Exception {
        // Checked before every native call, so an unloaded library gives a descriptive Exception
        // instead of failing inside the call.
        if (!loaded) {
            throw new Exception(CommonUtils.newBuilderWithText("library not load suc exception:")
                    .append(loadError != null ? loadError : "exception is null").toString());
        }
        // Catching Throwable also wraps Errors, so callers only ever see a checked Exception.
        try {
            return Native.getSupportedMethod();
        } catch (Throwable th) {
            throw new Exception(CommonUtils.newBuilderWithText("getDecodedStr exception:")
                    .append(th.toString() != null ? th.toString() : "exception is null").toString());
        }
    }

    /**
     * Both arrays go to the native call as they are; handling of null input is left to the
     * library.
     */
    public static String decodeString(byte[] str, byte[] key) throws Exception {
        if (!loaded) {
            throw new Exception(CommonUtils.newBuilderWithText("library not load suc exception:")
                    .append(loadError != null ? loadError : "exception is null").toString());
        }
        try {
            return Native.decodeString(str, key);
        } catch (Throwable th) {
            throw new Exception(CommonUtils.newBuilderWithText("getDecodedStr exception:")
                    .append(th.toString() != null ? th.toString() : "exception is null").toString());
        }
    }

    /**
     * Follows the same load check and the same wrapping as the other two methods.
     */
    public static String getEncryptionKey(byte[] signature) throws Exception {
        if (!loaded) {
            throw new Exception(CommonUtils.newBuilderWithText("library not load suc exception:")
                    .append(loadError != null ? loadError : "exception is null").toString());
        }
        try {
            return Native.getEncryptionKey(signature);
        } catch (Throwable th) {
            throw new Exception(CommonUtils.newBuilderWithText("getEncryptionKey exception:")
                    .append(th.toString() != null ? th.toString() : "exception is null").toString());
        }
    }

}
