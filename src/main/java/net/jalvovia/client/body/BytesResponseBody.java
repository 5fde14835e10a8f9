package net.jalvovia.client.body;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A body held in memory with its media type: a response already read, or bytes to send.
 */
public final class BytesResponseBody implements ResponseBody, OutboundBody {
    private final String mimeType;
    private final byte[] bytes;

    public BytesResponseBody(String mimeType, byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("bytes");
        }
        this.mimeType = mimeType;
        this.bytes = bytes;
    }

    @Override
    public String mimeType() {
        return mimeType;
    }

    /**
     * A new stream over the bytes on every call.
     */
    @Override
    public InputStream in() {
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public long length() {
        return bytes.length;
    }

    @Override
    public String contentType() {
        return mimeType;
    }

    @Override
    public void writeTo(OutputStream stream) throws IOException {
        stream.write(bytes);
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String transferEncoding() {
        return null;
    }
}
