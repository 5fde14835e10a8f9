package vendor.core.net.mime;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import net.jalvovia.client.body.OutboundBody;

/**
 * A text part of a multipart body, sent as UTF-8.
 */
public class StringBody implements OutboundBody {
    private final byte[] bytes;

    public StringBody(String text) {
        this.bytes = text.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String contentType() {
        return "text/plain; charset=UTF-8";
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
        return "8bit";
    }

    @Override
    public long length() {
        return bytes.length;
    }
}
