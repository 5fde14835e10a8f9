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
}
