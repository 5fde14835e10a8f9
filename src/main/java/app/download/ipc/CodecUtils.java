package app.download.ipc;

import android.database.Cursor;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Small helpers of the download engine: digests, quiet closes, header value encoding and path
 * checks.
 */
public final class CodecUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private CodecUtils() {
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text; null for empty text or when MD5 is missing.
     */
    public static String digest(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++) {
                out[i * 2] = HEX[(hash[i] >> 4) & 0xf];
                out[i * 2 + 1] = HEX[hash[i] & 0xf];
            }
            return new String(out);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether files under path may be deleted: the nearest existing file or directory on the path
     * is writable. Empty paths are not deletable.
     */
    public static boolean isDeletable(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file != null && file.canWrite();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (Throwable e) {
            // already closed
        }
    }

    /**
     * Closes each non-null closeable in order; a failure of one does not stop the others.
     */
    public static void closeQuietly(java.io.Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (java.io.Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Throwable e) {
                // already closed
            }
        }
    }

    public static void closeDescriptor(ParcelFileDescriptor descriptor) {
        if (descriptor == null) {
            return;
        }
        try {
            descriptor.close();
        } catch (Throwable e) {
            // already closed
        }
    }

    /**
     * A header value OkHttp accepts: characters outside printable ASCII (tab allowed) are sent
     * percent-encoded as UTF-8. Null becomes "".
     */
    public static String encodeHeaderValue(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder out = null;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            boolean plain = c == '\t' || (c >= 0x20 && c < 0x7f);
            if (plain) {
                if (out != null) {
                    out.append(c);
                }
                continue;
            }
            if (out == null) {
                out = new StringBuilder(value.length() + 16);
                out.append(value, 0, i);
            }
            int end = Character.isHighSurrogate(c) && i + 1 < value.length() ? i + 2 : i + 1;
            for (byte b : value.substring(i, end).getBytes(StandardCharsets.UTF_8)) {
                out.append('%').append(Character.toUpperCase(HEX[(b >> 4) & 0xf])).append(Character.toUpperCase(HEX[b & 0xf]));
            }
            i = end - 1;
        }
        return out == null ? value : out.toString();
    }
}
