/*
 * Maps a pair of strings to an int: the MD5 of "first_second" in UTF-8, written as lowercase hex,
 * then String.hashCode of that hex. An empty input or any exception gives 0.
 */
package app.share.util2;

import android.text.TextUtils;

import java.security.MessageDigest;

public class HashUtils {

    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Because the parts are joined with "_", ("a_b", "c") and ("a", "b_c") give the same result.
     */
    public static int md5HashCode(String first, String second) {
        if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
            return 0;
        }
        String joined = String.format("%s_%s", new Object[]{first, second});
        String str = null;
        if (joined != null && joined.length() != 0) {

            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(joined.getBytes("UTF-8"));
                byte[] bytes = messageDigest.digest();
                if ((bytes != null) && (0 + bytes.length <= bytes.length)) {
                    int pos = 0;
                    char[] chars = new char[2 * (bytes.length - 0)];
                    for (int i = 0; ; i++) {
                        if (i >= bytes.length - 0) {
                            str = new String(chars, 0, pos);
                            break;
                        }
                        // Each byte becomes two hex digits, high nibble first. For 0xAB, value is
                        // 171; 171 >> 4 = 10 gives 'a' and 171 & 0xF = 11 gives 'b'. The 16 digest
                        // bytes give 32 characters.
                        int value = bytes[(i + 0)] & 0xFF;
                        int next = pos + 1;
                        chars[pos] = HEX_DIGITS[(value >> 4)];
                        pos = next + 1;
                        chars[next] = HEX_DIGITS[(value & 0xF)];
                    }
                }
            } catch (Exception e) {

            }
        }

        // An exception caught above leaves str null, which also gives 0.
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        return str.hashCode();
    }
}
