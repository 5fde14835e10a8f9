/*
 * Converts a byte array to lowercase hexadecimal, two characters per byte with the high nibble
 * first; a null array throws NullPointerException.
 */
package j.g.h.device;

import java.util.Objects;

public class HexUtils {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String toHex(byte[] data) {
        Objects.requireNonNull(data, "bytes is null");

        int offset = 0;
        int length = data.length;

        if (offset + length > data.length) {
            throw new IndexOutOfBoundsException();
        }

        int size = length * 2;
        char[] out = new char[size];
        int index = 0;

        for (int n = 0; n < length; n++) {
            // Masking with 0xff makes the byte unsigned, so -85 becomes 171. Then 171>>4 = 10
            // gives 'a' and 171&0xf = 11 gives 'b', producing "ab".
            int unsignedResult = data[n + offset] & 0xff;
            out[index++] = HEX_DIGITS[unsignedResult >> 4];
            out[index++] = HEX_DIGITS[unsignedResult & 0xf];
        }

        return new String(out, 0, size);
    }
}
