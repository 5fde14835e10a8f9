/*
 * Decodes Base64 input, decrypts it with AES in ECB mode without padding using the key string's
 * bytes, and keeps only the text before the first "$". A bad Base64 input, an empty key or any
 * cipher failure yields an empty string.
 */
package app.apm.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    public static String decryptAes(byte[] encryptedData, String key) {
        String origin = "";
        byte[] data;
        try {
            data = Base64.decode(encryptedData, Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        }
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            SecretKeySpec aesKey = new SecretKeySpec(key.getBytes(), "AES");
            // With NoPadding the decoded data must be a whole number of 16-byte blocks, and the
            // key bytes must be a valid AES key length, or an exception leaves origin empty.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
            // 解密
            byte[] originBytes = cipher.doFinal(data);
            // 去除无效字符
            int index;
            origin = new String(originBytes);
            // Everything from the first "$" onward is dropped, so "abc$xyz" becomes "abc".
            if ((index = origin.indexOf("$")) != -1) {
                origin = origin.substring(0, index);
            }

        } catch (Exception e) {
            // ignored
        }
        return origin;
    }
}
