package app.player.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Key helpers of the player: the base64 source key and the cache file key of a URL.
 */
public final class PlayerUtils {

    private PlayerUtils() {
    }

    /** The bytes of a base64 key, or null when the key is empty or not valid base64. */
    public static byte[] decodeKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return Base64.decode(key, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The file key of a URL: the lower-case hex MD5 of the URL text; null for an empty URL. */
    public static String getFileKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
