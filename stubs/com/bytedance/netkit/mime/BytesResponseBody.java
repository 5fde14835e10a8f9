// Stand-in for the maker's netkit MIME body (com.bytedance.netkit, not served by any registry):
// a request body made of a byte array and its media type, as the app's client sends it.
package com.bytedance.netkit.mime;

import java.io.IOException;
import java.io.OutputStream;

import net.jalvovia.client.body.OutboundBody;

public final class BytesResponseBody implements OutboundBody {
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

    @Override
    public long length() {
        return bytes.length;
    }
}
