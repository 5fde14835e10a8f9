package apm.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Byte helpers of the APM uploader: reading a response body whole and packing a report body.
 */
public class ClickContainer {

    private ClickContainer() {
    }

    /**
     * Reads the stream to its end. The stream is not closed.
     */
    public static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * Gzips the report body and adds the matching Content-Encoding header. If compressing fails,
     * the body goes out as it is and no header is added.
     */
    public static byte[] encodeBody(byte[] data, Map<String, String> headers) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();
            headers.put("Content-Encoding", "gzip");
            return out.toByteArray();
        } catch (IOException e) {
            return data;
        }
    }
}
