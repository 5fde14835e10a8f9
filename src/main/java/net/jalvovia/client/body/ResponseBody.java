package net.jalvovia.client.body;

import java.io.IOException;
import java.io.InputStream;

/**
 * A response body as the client hands it over: its media type, a stream of its bytes and their
 * count.
 */
public interface ResponseBody {
    /**
     * The media type the server gave, e.g. "application/json"; null when it gave none.
     */
    String mimeType();

    /**
     * A stream over the body's bytes.
     */
    InputStream in() throws IOException;

    /**
     * Same as {@link #in()}, under the name the template and HTTP callers use.
     */
    default InputStream openStream() throws IOException {
        return in();
    }

    /**
     * The number of bytes, or -1 when the server did not say.
     */
    long length();
}
