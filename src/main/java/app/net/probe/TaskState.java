package app.net.probe;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP side of the kernel downloader: reads the size of a download and creates its file, and
 * fetches one byte range of it into that file.
 */
public final class TaskState {
    private static final int TIMEOUT_MS = 30000;

    private TaskState() {
    }

    /**
     * Reads the content length of url and creates destPath with that length (parent folders
     * made). Returns the length, or -1 when it cannot be read or the file cannot be made.
     */
    public static long fetchLengthAndCreateFile(String url, String destPath) {
        HttpURLConnection connection = null;
        RandomAccessFile file = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                WebViewLogger.logInfo("fetchLength failed, code: " + code);
                return -1L;
            }
            long length = connection.getContentLengthLong();
            if (length <= 0L) {
                return -1L;
            }
            File dest = new File(destPath);
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            file = new RandomAccessFile(dest, "rwd");
            file.setLength(length);
            return length;
        } catch (Throwable e) {
            WebViewLogger.logInfo("fetchLength error: " + e);
            return -1L;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Fetches bytes start..end (inclusive) of url and writes them at the same offset of file.
     * True when the server answered the range and every byte was written.
     */
    public static boolean downloadSegment(URL url, long start, long end, RandomAccessFile file) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Range", "bytes=" + start + "-" + end);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
                WebViewLogger.logInfo("downloadSegment failed, code: " + code);
                return false;
            }
            in = connection.getInputStream();
            // A server that ignores the range sends the whole file: skip to the segment start.
            if (code == HttpURLConnection.HTTP_OK && start > 0L) {
                long skipped = 0L;
                while (skipped < start) {
                    long n = in.skip(start - skipped);
                    if (n <= 0L) {
                        return false;
                    }
                    skipped += n;
                }
            }
            long remaining = end - start + 1;
            long position = start;
            byte[] buffer = new byte[8192];
            while (remaining > 0L) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (read == -1) {
                    break;
                }
                synchronized (file) {
                    file.seek(position);
                    file.write(buffer, 0, read);
                }
                position += read;
                remaining -= read;
            }
            // The last segment ends at the length itself, one byte past the file: end of stream
            // there still completes it.
            return remaining <= 1L && (remaining == 0L || position >= file.length());
        } catch (Throwable e) {
            WebViewLogger.logInfo("downloadSegment error: " + e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
