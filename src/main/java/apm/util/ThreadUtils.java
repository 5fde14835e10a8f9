/*
 * Holds a Handler bound to the main looper and a helper that encodes text as UTF-8.
 */
package apm.util;

import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;

public final class ThreadUtils {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static byte[] toUtf8Bytes(String text) {
        byte[] result;
        try {
            // Null or empty text yields null rather than an empty array.
            result = (text != null && text.length() > 0) ? text.getBytes("UTF-8") : null;
        } catch (UnsupportedEncodingException e) {
            result = text.getBytes();
        }
        return result;
    }

}
