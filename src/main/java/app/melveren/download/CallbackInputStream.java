/*
 * Wraps the body stream of a download response and passes every read, skip, mark, reset and
 * available call straight to it; only close adds behavior. On the first close it reports the
 * finished request back to its DownloadClient, using the request id and the RequestState shared
 * with that request's DownloadResponse.
 */
package app.melveren.download;

import java.io.IOException;
import java.io.InputStream;

public class CallbackInputStream extends InputStream {

    public final DownloadClient client;
    public final InputStream stream;
    public final long requestId;
    public final DownloadClient.RequestState requestState;
    /**
     * Set on the first close so that afterDownload runs for this request once, even if close is
     * called again.
     */
    public boolean closed;

    public CallbackInputStream(DownloadClient client, InputStream stream, long requestId,
                        DownloadClient.RequestState requestState) {
        this.client = client;
        this.stream = stream;
        this.requestId = requestId;
        this.requestState = requestState;
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    /**
     * 关键log
     */
    @Override
    public void close() throws IOException {
        // The finally block makes the report happen even when closing the wrapped stream throws,
        // and that exception still propagates afterward.
        try {
            stream.close();
        } finally {
            if (!closed) {
                closed = true;
                // A null exception sends afterDownload down its success path, which collects
                // metrics from the call and stores the request log.
                client.afterDownload(requestId, requestState, null);
            }
        }
    }

    @Override
    public synchronized void mark(int readlimit) {
        stream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public synchronized void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return stream.skip(byteCount);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return stream.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return stream.read(buffer, byteOffset, byteCount);
    }

}
