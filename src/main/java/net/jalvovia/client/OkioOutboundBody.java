/*
 * Adapts an OkHttp RequestBody to the OutboundBody interface. Content type and length are read
 * from the wrapped body, and writeTo streams the body into a plain OutputStream through an Okio
 * buffer. No file name or transfer encoding is reported.
 */
package net.jalvovia.client;

import java.io.IOException;
import java.io.OutputStream;

import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;

import net.jalvovia.client.body.OutboundBody;

/**
 *  OutboundBody backed by a request body, written through okio.
 *
 */
public final class OkioOutboundBody implements OutboundBody {
    public final RequestBody body;

    public OkioOutboundBody(RequestBody body) {
        this.body = body;
    }

    @Override
    public String contentType() {
        return body.contentType() != null ?
                body.contentType().toString() : "";
    }

    @Override
    public void writeTo(OutputStream stream) throws IOException {
        // The buffered sink is flushed and then closed, and closing it also closes the caller's
        // stream.
        BufferedSink sink = Okio.buffer(Okio.sink(stream));
        body.writeTo(sink);
        sink.flush();
        sink.close();
    }

    @Override
    public long length() {
        // Any Throwable from contentLength, not just IOException, becomes -1.
        try {
            return body.contentLength();
        } catch (Throwable throwable) {
            return -1;
        }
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
