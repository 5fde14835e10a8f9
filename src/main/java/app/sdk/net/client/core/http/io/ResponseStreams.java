package app.sdk.net.client.core.http.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import net.jalvovia.client.RequestTrace;

/**
 * Reading, unpacking and closing of response streams.
 */
public final class ResponseStreams {
    /** Media type parameter marking a body whose bytes are masked (each byte inverted). */
    public static final String MASK_PARAMETER = "x-masked";

    private ResponseStreams() {
    }

    /**
     * The stream to read the body from: unpacked when the headers say Content-Encoding gzip.
     */
    public static InputStream create(InputStream stream, Map<String, List<String>> headers, boolean streaming, long startTime) throws IOException {
        if (stream == null || !isGzip(headers)) {
            return stream;
        }
        return new GZIPInputStream(stream);
    }

    private static boolean isGzip(Map<String, List<String>> headers) {
        if (headers == null) {
            return false;
        }
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && "Content-Encoding".equalsIgnoreCase(entry.getKey()) && entry.getValue() != null) {
                for (String value : entry.getValue()) {
                    if ("gzip".equalsIgnoreCase(value)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the whole stream (unpacking gzip when asked). The valid byte count goes to length[0].
     * A positive maxLength caps the body: a longer one throws IOException.
     */
    public static byte[] readBody(boolean gzip, Map headers, int maxLength, InputStream stream, int[] length, RequestTrace trace) throws IOException {
        length[0] = 0;
        if (stream == null) {
            return new byte[0];
        }
        InputStream in = gzip ? new GZIPInputStream(stream) : stream;
        ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            if (maxLength > 0 && out.size() > maxLength) {
                throw new IOException("response body exceeds " + maxLength + " bytes");
            }
        }
        length[0] = out.size();
        return out.toByteArray();
    }

    /**
     * True when the content type carries the mask parameter, e.g. "application/json; x-masked=1".
     */
    public static boolean needsDecode(String contentType) {
        if (contentType == null) {
            return false;
        }
        String[] parts = contentType.split(";");
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim().toLowerCase(Locale.US);
            if (part.startsWith(MASK_PARAMETER + "=") && !part.endsWith("=0")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unmasks the first size bytes in place.
     */
    public static void decode(byte[] data, int size) {
        if (data == null) {
            return;
        }
        int end = Math.min(size, data.length);
        for (int i = 0; i < end; i++) {
            data[i] = (byte) ~data[i];
        }
    }

    /**
     * Closes quietly; null is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // already closed or broken: nothing left to release
        }
    }
}
