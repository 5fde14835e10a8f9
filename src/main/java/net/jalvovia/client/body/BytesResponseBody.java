package net.jalvovia.client.body;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A response body already read into memory, with the media type the server gave.
 */
public final class BytesResponseBody implements ResponseBody {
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
}
