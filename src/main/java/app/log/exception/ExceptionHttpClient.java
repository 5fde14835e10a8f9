package app.log.exception;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

/**
 * Posts exception batches. A status other than 2xx is thrown as a ResponseStatusException, which
 * ExceptionReporter.postData reads to start throttling.
 */
public final class ExceptionHttpClient {

    public enum CompressType {
        NONE,
        GZIP
    }

    private ExceptionHttpClient() {
    }

    /**
     * Sends data (gzip-compressed when compressType is GZIP) and returns the response body, or
     * null when readResponse is false.
     */
    public static byte[] doPost(String url, byte[] data, CompressType compressType, String contentType,
                                boolean readResponse) throws Exception {
        byte[] body = data != null ? data : new byte[0];
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (contentType != null && contentType.length() > 0) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (compressType == CompressType.GZIP) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(bos);
                try {
                    gzip.write(body);
                } finally {
                    gzip.close();
                }
                body = bos.toByteArray();
                connection.setRequestProperty("Content-Encoding", "gzip");
            }
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new ResponseStatusException(status, connection.getResponseMessage());
            }
            if (!readResponse) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    result.write(buffer, 0, n);
                }
                return result.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
