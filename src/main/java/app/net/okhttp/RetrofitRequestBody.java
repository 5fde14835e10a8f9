package app.net.okhttp;

import java.io.IOException;

import net.jalvovia.client.body.OutboundBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Hands an app request body to OkHttp: the media type given, the body's own length and bytes.
 */
public class RetrofitRequestBody extends RequestBody {
    private final MediaType mediaType;
    private final OutboundBody body;

    public RetrofitRequestBody(MediaType mediaType, OutboundBody body) {
        this.mediaType = mediaType;
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    /**
     * -1 when the body does not know its length, so OkHttp streams it chunked.
     */
    @Override
    public long contentLength() {
        return body.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink.outputStream());
    }
}
