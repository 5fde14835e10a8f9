package app.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

/**
 * Reading a whole stream as text and closing it after use, keeping the first error.
 */
public final class StreamUtils {
    private StreamUtils() {
    }

    /**
     * Reads everything left in reader; the reader is not closed.
     */
    public static String readText(Reader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[8192];
        int read;
        while ((read = reader.read(buffer)) >= 0) {
            builder.append(buffer, 0, read);
        }
        return builder.toString();
    }

    /**
     * Closes closeable (null is ignored). When cause is the error that ended its use, a failure
     * to close is added to cause as suppressed instead of being thrown.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (closeable == null) {
            return;
        }
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable closeError) {
            cause.addSuppressed(closeError);
        }
    }
}
