/*
 * Encodes a byte array as lowercase hexadecimal text, two characters per byte with the high nibble
 * first; an empty array gives an empty string.
 */
package app.util.codec;

import java.util.Objects;

public class HexEncoder {
    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static String encode(byte[] bytes) {
        Objects.requireNonNull(bytes, "bytes is null");
        final int offset = 0, length = bytes.length;
        if (offset + length > bytes.length) {
            throw new IndexOutOfBoundsException();
        }

        final char[] out = new char[length * 2];
        for (int i = 0, j = 0; i < length; i++) {
            // Masking with 0xFF turns a negative byte into 0–255 before it is split. Example: byte
            // -1 becomes 255, giving "ff", and 0x0A gives "0a".
            int cValue = bytes[i + offset] & 0xFF;
            out[j++] = HEX_DIGITS[cValue >> 4];
            out[j++] = HEX_DIGITS[cValue & 0xf];
        }

        return new String(out, 0, length * 2);
    }
}
