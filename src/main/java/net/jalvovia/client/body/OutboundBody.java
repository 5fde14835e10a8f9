package net.jalvovia.client.body;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A request body as the client sends it: its bytes, their media type and, for uploads, the file
 * name and transfer encoding.
 */
public interface OutboundBody {
    /**
     * The media type of the body, e.g. "application/json; charset=UTF-8"; null when unknown.
     */
    String contentType();

    /**
     * Writes the whole body to the stream.
     */
    void writeTo(OutputStream stream) throws IOException;

    /**
     * The file name of an uploaded part, or null when the body is not a file.
     */
    String fileName();

    /**
     * The transfer encoding to announce, or null for none.
     */
    String transferEncoding();

    /**
     * The number of bytes writeTo writes, or -1 when it is not known in advance.
     */
    long length();

    /**
     * The value of the X-SS-STUB header: the upper-case hex MD5 of the body bytes, or null when the
     * length is not known in advance, the body is empty or cannot be written.
     */
    default String getStubValue() {
        long length = length();
        if (length <= 0) {
            return null;
        }
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream((int) Math.min(length, 1 << 16));
            writeTo(out);
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(out.toByteArray());
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format(java.util.Locale.US, "%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
