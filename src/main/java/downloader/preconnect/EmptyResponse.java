/*
 * Stands in as an HttpResponse2 with nothing in it: no stream, response code 0, no headers, and
 * close and cancel do nothing.
 */
package downloader.preconnect;

import app.network.HttpResponse2;

import java.io.IOException;
import java.io.InputStream;

/**
 * 没有Body的预链接缓存Response
 */
public class EmptyResponse implements HttpResponse2 {
    @Override
    public InputStream getInputStream() throws IOException {
        return null;
    }

    @Override
    public int getResponseCode() throws IOException {
        // 0 is not an HTTP status, so callers cannot mistake this for a real reply.
        return 0;
    }

    @Override
    public String getHeader(String name) {
        return null;
    }

    @Override
    public void close() {

    }

    @Override
    public void cancel() {

    }
}
