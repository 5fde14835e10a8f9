/*
 * Wraps a byte array as an outbound request body that writes the whole array in one call and
 * reports its length, leaving file name, content type and transfer encoding null.
 */
package app.net.http;

import net.jalvovia.client.body.OutboundBody;

import java.io.IOException;
import java.io.OutputStream;

public final class ByteArrayBody implements OutboundBody {
    /**
     * Holds the caller's array by reference, so later changes to it change what is sent.
     */
    public final byte[] data;

    public ByteArrayBody(byte[] data) {
        this.data = data;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(data);
    }

    @Override
    public long length() {
        return data.length;
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String contentType() {
        return null;
    }

    @Override
    public String transferEncoding() {
        return null;
    }
}
