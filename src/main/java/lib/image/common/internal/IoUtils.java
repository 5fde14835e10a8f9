package lib.image.common.internal;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {
    /** Closes the stream; with swallow set an IOException from close is dropped, else it is thrown. */
    public static void closeQuietly(Closeable closeable, boolean swallow) throws IOException {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            if (!swallow) {
                throw e;
            }
        }
    }
}
