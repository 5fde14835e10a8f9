package app.net.okhttp;

import net.jalvovia.client.body.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * The body of a streaming call: the OkHttp body is not read up front but handed out as a stream,
 * unzipped when the server sent it gzip-encoded.
 */
public class StreamingResponseBody implements ResponseBody {

    public final Okhttp3Client.OkHttp3Call call;
    public final okhttp3.ResponseBody body;
    public final Map<String, List<String>> headers;
    public final boolean gzip;

    public StreamingResponseBody(Okhttp3Client.OkHttp3Call call, okhttp3.ResponseBody body,
                                 Map<String, List<String>> headers, boolean gzip) {
        this.call = call;
        this.body = body;
        this.headers = headers;
        this.gzip = gzip;
    }

    @Override
    public String mimeType() {
        okhttp3.MediaType type = body.contentType();
        if (type != null) {
            return type.toString();
        }
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if ("Content-Type".equalsIgnoreCase(entry.getKey()) && entry.getValue() != null
                        && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
        }
        return null;
    }

    @Override
    public InputStream in() throws IOException {
        InputStream stream = body.byteStream();
        return gzip ? new GZIPInputStream(stream) : stream;
    }

    /**
     * The length the server declared (of the encoded body when gzip), or -1 when unknown.
     */
    @Override
    public long length() {
        return body.contentLength();
    }
}
