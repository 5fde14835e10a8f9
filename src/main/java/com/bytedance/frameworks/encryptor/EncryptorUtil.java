/*
 * Loads the Encryptor native library once, during class initialization, and exposes encrypt.
 * encrypt calls the native ttEncrypt only for valid input, and turns any failure into a null
 * result.
 */
package com.bytedance.frameworks.encryptor;

import com.bytedance.android.sodecompress.StaticHelper;
import com.bytedance.knot.base.Context;

public class EncryptorUtil {
    static {
        try {
            Context.createInstance(null,
                    null, "com/bytedance/frameworks/encryptor/EncryptorUtil", "<clinit>", "");
            // If the first load fails, StaticHelper.retryLoadLibrary gets one more attempt along
            // with the original error.
            try {
                System.loadLibrary("Encryptor");
            } catch (UnsatisfiedLinkError e) {
                StaticHelper.retryLoadLibrary("Encryptor", e);
            }

        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static byte[] encrypt(byte[] source, int len) {
        try {
            // Example: a 16-byte array with len 16 is passed on, while null, len 0, or len 8 for
            // that array all return null.
            if (source != null && len > 0 && source.length == len) {
                return ttEncrypt(source, len);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    private static native byte[] ttEncrypt(byte[] source, int len);
}
